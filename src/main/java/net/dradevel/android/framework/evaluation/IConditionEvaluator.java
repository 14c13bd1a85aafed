/*
 * Single predicate contract used by the list filters and the field evaluator.
 */
package net.dradevel.android.framework.evaluation;

public interface IConditionEvaluator<T> {

	public boolean evaluateCondition(T sourceItem);
}
