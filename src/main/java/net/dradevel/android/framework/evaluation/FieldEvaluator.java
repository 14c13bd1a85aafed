/*
 * Tests an object by reading one named field reflectively and passing that field's value to a
 * second evaluator.
 */
package net.dradevel.android.framework.evaluation;

import java.lang.reflect.Field;

public class FieldEvaluator<T> implements IConditionEvaluator<T> {
	
	private String _fieldName;
	private IConditionEvaluator<T> _fieldConditionEvaluator;
	private Class _classType;
	
	public FieldEvaluator(String fieldName, IConditionEvaluator<T> fieldConditionEvaluator, Class classType){
		_fieldName = fieldName;
		_fieldConditionEvaluator = fieldConditionEvaluator;
		_classType = classType;
	}
	
	@Override
	public boolean evaluateCondition(T sourceItem) {
		boolean result = false;
		try {
			Field field = _classType.getDeclaredField(_fieldName);
			// Private fields are read too.
			field.setAccessible(true);
			// getDeclaredField finds only fields declared on _classType itself, not inherited
			// ones. Any failure, including a missing field, leaves the result false.
			result = _fieldConditionEvaluator.evaluateCondition( (T) field.get(sourceItem));
		} catch (Exception e) {
		}
		
		return result;
	}

}
