/*
 * Callback for an action that completes with a value of type T or fails with an exception.
 */
package net.dradevel.android.framework.utils;

public interface IActionResultListener<T> {

	public abstract void onCompleted(T result);
	public abstract void onFailed(Exception e);
	
}
