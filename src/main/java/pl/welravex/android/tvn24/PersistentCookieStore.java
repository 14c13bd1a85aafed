/*
 * Implements the Apache HttpClient CookieStore on top of a private SharedPreferences file.
 * addCookie Java-serializes each cookie, Base64-encodes it and stores it under a name|domain|path
 * key, and getCookies decodes every entry back into a cookie. clearExpired reads all cookies back
 * and removes the expired keys through one editor. Every method is synchronized on the instance,
 * and writes use apply, so they reach disk asynchronously.
 */
package pl.welravex.android.tvn24;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * Cookies kept across runs in the app's shared preferences, one entry for each cookie name, domain
 * and path; a newer cookie replaces the older one and an expired cookie removes it.
 */
public class PersistentCookieStore implements CookieStore {

	private static final String PREFERENCES_NAME = "http_cookies";

	private final SharedPreferences preferences;

	public PersistentCookieStore() {
		// Needs App.onCreate to have run, because it takes the static application context.
		preferences = App.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Two cookies with the same name, domain and path share a key, so the later addCookie
	 * overwrites the earlier one.
	 */
	private static String keyOf(Cookie cookie) {
		return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		if (cookie.isExpired(new Date())) {
			preferences.edit().remove(keyOf(cookie)).apply();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(cookie);
			out.close();
			preferences.edit().putString(keyOf(cookie), Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
		} catch (IOException e) {
			// Only serializable cookies (the client's own kinds are) can be kept.
			e.printStackTrace();
		}
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		List<Cookie> cookies = new ArrayList<Cookie>();
		// An entry that fails to decode is skipped with its stack trace printed, so the list can
		// be shorter than the number of stored keys.
		for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode((String) entry.getValue(), Base64.NO_WRAP)));
				cookies.add((Cookie) in.readObject());
				in.close();
			} catch (IOException | ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return cookies;
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		SharedPreferences.Editor editor = preferences.edit();
		boolean removed = false;
		for (Cookie cookie : getCookies()) {
			if (cookie.isExpired(date)) {
				editor.remove(keyOf(cookie));
				removed = true;
			}
		}
		// apply runs even when nothing was removed; the returned flag only reports whether any
		// cookie had expired.
		editor.apply();
		return removed;
	}

	@Override
	public synchronized void clear() {
		preferences.edit().clear().apply();
	}
}
