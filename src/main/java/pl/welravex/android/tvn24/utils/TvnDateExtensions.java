package pl.welravex.android.tvn24.utils;

import java.util.Date;

import net.dradevel.android.framework.extensions.DateExtensions;

/**
 * Publication dates as the article lists show them: how long ago, or the date itself once it is
 * more than a day old.
 */
public class TvnDateExtensions {

	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static String getElapsedTime(Date date) {
		// A date in the future gives a negative value and so "przed chwilą".
		long elapsed = System.currentTimeMillis() - date.getTime();

		if (elapsed < MINUTE) {
			return "przed chwilą";
		}
		if (elapsed < HOUR) {
			// Whole minutes, rounded down: 119 seconds gives "1 min temu".
			return (elapsed / MINUTE) + " min temu";
		}
		if (elapsed < DAY) {
			return (elapsed / HOUR) + " godz. temu";
		}
		// From 24 hours on, e.g. 25 hours ago, the date itself as dd.MM.yyyy.
		return DateExtensions.toString(date, "dd.MM.yyyy");
	}
}
