/*
 * Predicate that is true when a string equals a fixed value, ignoring case.
 */
package net.dradevel.android.framework.evaluation;

public class StringIgnoreCaseEvaluator implements IConditionEvaluator<String> {

	private String _value;
	
	public StringIgnoreCaseEvaluator(String value){
		if(value == null)
			throw new RuntimeException("[StringStartsWithEvaluator] Parameter cannot be null");
		
		_value = value;
	}
	
	@Override
	public boolean evaluateCondition(String sourceItem) {
		// A null sourceItem throws NullPointerException; only the stored value is checked for
		// null.
		return sourceItem.equalsIgnoreCase(_value);
	}

}
