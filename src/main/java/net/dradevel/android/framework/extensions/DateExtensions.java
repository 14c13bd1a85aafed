package net.dradevel.android.framework.extensions;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateExtensions {
	
	/**
	 * Returns a convenient string based on an instance of java.util.Date using the supplied
	 * format string
	 * @param date the java.util.Date instance
	 * @param format the format string; the default format is used when it is null or blank
	 * @return the formatted string
	 */
	public static String toString(Date date, String format) {
		if (date == null)
			return "";
		
		// A null or blank format falls back to "yyyy-MM-dd HH:mm:ss" through the single-argument
		// overload.
		if (StringExtensions.isNullOrWhiteSpace(format))
			return toString(date);
		
		// A format pattern that SimpleDateFormat rejects throws IllegalArgumentException.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}
	
	/**
	 * Returns a convenient string based on an instance of java.util.Date using a default
	 * date format string
	 * @param date the java.util.Date instance
	 * @return the formatted string
	 */
	public static String toString(Date date) {
		if (date == null) 
			return "";
		
		// A new formatter is created on each call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(date);
	}

}
