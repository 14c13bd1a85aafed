package net.dradevel.android.framework.extensions;

/**
 * @description: Contains extension methods for java.lang.String
 *
 */
public class StringExtensions {

	/**
	 * Returns true if the supplied String is either null or empty
	 */
	public static Boolean isNullOrEmpty(String s) {
		if (s == null)
			return true;

		if (s.length() == 0)
			return true;

		return false;
	}

	/**
	 * Returns true if the supplied String is either null or whitespace
	 */
	public static Boolean isNullOrWhiteSpace(String s) {
		if (isNullOrEmpty(s))
			return true;

		// The string is trimmed so that input made only of spaces counts as empty; for example "
		// " becomes "", which returns true.
		if (isNullOrEmpty(s.trim()))
			return true;

		return false;
	}
}
