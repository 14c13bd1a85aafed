package pl.welravex.android.tvn24.utils;

import android.content.Context;
import android.content.SharedPreferences;

import pl.welravex.android.tvn24.App;

/**
 * Keeps the audience measurement cookie across runs, so every hit is sent with the cookie that the
 * collector set last.
 */
public class CookieManager {

	private static final String PREFERENCES_NAME = "cookies";
	private static final String KEY_GEMIUS_COOKIE = "gemius_cookie";

	private static SharedPreferences getPreferences() {
		return App.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return the "name=value" pair for a Cookie header, or null when none was saved
	 */
	public static String getGemiusCookie() {
		return getPreferences().getString(KEY_GEMIUS_COOKIE, null);
	}

	/**
	 * @param setCookie the value of a Set-Cookie header; its attributes (path, expiry, ...) are
	 *                  not sent back, so only the leading "name=value" pair is kept
	 */
	public static void saveGemiusCookie(String setCookie) {
		// Example: "id=abc; path=/; expires=..." keeps "id=abc". A header without ';' is kept
		// whole, trimmed.
		int end = setCookie.indexOf(';');
		String cookie = (end < 0 ? setCookie : setCookie.substring(0, end)).trim();
		// Each save replaces the previous cookie. A null header throws above, before anything is
		// stored.
		getPreferences().edit().putString(KEY_GEMIUS_COOKIE, cookie).apply();
	}
}
