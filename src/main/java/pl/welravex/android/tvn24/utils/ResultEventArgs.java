package pl.welravex.android.tvn24.utils;

/**
 * Outcome of an asynchronous check: whether it succeeded, the error text when it did not, and
 * whatever value the check produced.
 */
public class ResultEventArgs {

	/**
	 * Public fields, false and null until the check sets them.
	 */
	public boolean Success;

	public String ErrorMessage;

	public Object CustomData;
}
