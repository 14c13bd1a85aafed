/*
 * Predicate that is true when a string begins with a fixed prefix, matched case-sensitively.
 */
package net.dradevel.android.framework.evaluation;

public class StringStartsWithEvaluator implements IConditionEvaluator<String> {

	private String _substring;
	
	public StringStartsWithEvaluator(String substring){
		if(substring == null)
			throw new RuntimeException("[StringStartsWithEvaluator] Parameter cannot be null");
		
		_substring = substring;
	}
	
	@Override
	public boolean evaluateCondition(String sourceItem) {
		// An empty prefix matches every non-null string, and a null sourceItem throws
		// NullPointerException.
		return sourceItem.startsWith(_substring);
	}

}
