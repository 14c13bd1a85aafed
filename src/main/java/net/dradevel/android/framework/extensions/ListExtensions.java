package net.dradevel.android.framework.extensions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.dradevel.android.framework.evaluation.IConditionEvaluator;

public class ListExtensions {

	/**
	 * Returns the first item from the list that matches the criteria on the IConditionEvaluator, or null
	 * if no such object exists
	 * @param list The list of objects to query
	 * @param filter The filter containing search criteria
	 * @return The first object that matches the search criteria, or null if there is no match
	 */
	public static <T> T firstOrDefault(List<T> list, IConditionEvaluator<T> filter) {
		// Items are tested in list order, so the earliest match wins.
		for (T t : list) {
			if (filter.evaluateCondition(t))
				return t;
		}

		return null;
	}

	/**
	 * Returns a list of T where the supplied conditions are met
	 * @param list The list containing all objects of T
	 * @param filter The criteria for candidate objects
	 * @return The list of candidate objects
	 */
	public static <T> List<T> where(List<T> list, IConditionEvaluator<T> filter) {
		List<T> items = new ArrayList<T>();

		for (T t : list) {
			if (filter.evaluateCondition(t))
				items.add(t);
		}

		return items;
	}

	/**
	 * Returns the first object of type T found within the supplied list that
	 * matches the supplied filter conditions, or null if no object were found
	 * @param list The list of items search in
	 * @param classType The Class variable for type T
	 * @param elementName The name of the field or property to test
	 * @param elementValue The value to search for
	 * @param isMethod Indicating whether elementName specifies a method or field name
	 * @return The first object that matches the search criteria, or null if there is no match
	 */
	public static <T> T firstOrDefault(List<T> list, Class<T> classType, String elementName, Object elementValue, Boolean isMethod)
	{
		// The field or method is looked up on each pass; declared members only, so inherited ones
		// are not found.
		for (T item : list) {
			try {
				Object value = null;
				
				if (isMethod) {
					Method m = classType.getDeclaredMethod(elementName);
					value = m.invoke(item);
				} else {
					Field f = classType.getDeclaredField(elementName);
					value = f.get(item);
				}
				
				// Items whose value is null are skipped rather than ending the search.
				if (value == null)
					continue;
				
				// Only String, Integer and Byte targets can match; for any other type the method
				// returns null after checking every item.
				if (elementValue instanceof String) {
					// If the found value has a different type, the cast throws and the search ends
					// with null, even if a later item would match.
					String foundValue = (String)value;
					String desiredValue = (String)elementValue;
					
					if (foundValue.equalsIgnoreCase(desiredValue))
						return item;
				} else if (elementValue instanceof Integer) {
					Integer foundValue = (Integer)value;
					Integer desiredValue = (Integer)elementValue;
					
					if (foundValue.equals(desiredValue))
						return item;
				} else if (elementValue instanceof Byte) {
					Byte foundValue = (Byte)value;
					Byte desiredValue = (Byte)elementValue;
					
					if (foundValue.equals(desiredValue))
						return item;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return null;
	}

	/**
	 * Returns the first item found matching the criteria for the supplied parameters
	 * @param list The list of elements to search
	 * @param classType The class type of the objects being searched
	 * @param fieldName The field on each object to check
	 * @param fieldValueSubstring The substring value to find within the field
	 * @return The first object whose field contains the substring, or null if there is no match
	 */
	public static <T> T firstOrDefault(List<T> list, Class<T> classType, String fieldName, String fieldValueSubstring)
	{
		// The target and each value are lowercased, making the contains test case-insensitive; a
		// null fieldValueSubstring throws here.
		String desiredSubstring = fieldValueSubstring.toLowerCase();
		
		for(Object item : list) {
			try {
				Field f = classType.getDeclaredField(fieldName);
				// Items whose value is null are skipped rather than ending the search.
				String foundvalue = (String)f.get(item);
				if (foundvalue != null && foundvalue.toLowerCase().contains(desiredSubstring))
					return (T)item;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} 
		}

		return null;
	}
}
