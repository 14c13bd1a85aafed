/*
 * Callback for an action that either completes with no value or fails with an exception.
 */
package net.dradevel.android.framework.utils;

public interface IActionListener {

	public abstract void onCompleted();
	public abstract void onFailed(Exception ex);
	
}
