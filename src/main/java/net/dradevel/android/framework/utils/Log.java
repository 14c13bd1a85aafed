/*
 * Wraps android.util.Log so that each call is skipped while the static enabled flag is false.
 * Messages pass through String.valueOf, so a null message is logged as the text "null".
 */
package net.dradevel.android.framework.utils;

/**
 * The framework's log: the platform's log, silent in release builds.
 */
public final class Log {

	/**
	 * Starts as true and is public, so any code can switch logging off or on.
	 */
	public static boolean enabled = true;

	private Log() {}

	public static void d(String tag, String message) {
		if (enabled) android.util.Log.d(tag, String.valueOf(message));
	}

	public static void i(String tag, String message) {
		if (enabled) android.util.Log.i(tag, String.valueOf(message));
	}

	public static void w(String tag, String message) {
		if (enabled) android.util.Log.w(tag, String.valueOf(message));
	}

	public static void w(String tag, String message, Throwable error) {
		if (enabled) android.util.Log.w(tag, String.valueOf(message), error);
	}

	public static void e(String tag, String message) {
		if (enabled) android.util.Log.e(tag, String.valueOf(message));
	}
}
