package pl.welravex.android.tvn24.livestream.businesslogic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the live-stream state that lasts across runs: first use, whether the login is remembered,
 * and the remembered user's id and token.
 */
public class Persistency
{
	private static final String PREFERENCES_NAME = "livestream";
	private static final String KEY_FIRST_USE = "firstUse";
	private static final String KEY_REMEMBER_LOGIN = "rememberLogin";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_TOKEN = "token";

	private static Persistency instance;

	public static synchronized Persistency getInstance()
	{
		if (instance == null)
		{
			instance = new Persistency();
		}
		return instance;
	}

	/**
	 * Looked up on every call, so a context set later through Registry is used from then on.
	 */
	private SharedPreferences preferences()
	{
		return Registry.getInstance().getApplicationContext()
				.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public boolean isFirstUse()
	{
		// Nothing stored counts as first use, so a fresh install, or cleared app data, starts at
		// true.
		return preferences().getBoolean(KEY_FIRST_USE, true);
	}

	public void saveFirstUse()
	{
		preferences().edit().putBoolean(KEY_FIRST_USE, false).apply();
	}

	public boolean shouldRememberLogin()
	{
		return preferences().getBoolean(KEY_REMEMBER_LOGIN, false);
	}

	public void saveShouldRememberLogin()
	{
		preferences().edit().putBoolean(KEY_REMEMBER_LOGIN, true).apply();
	}

	public void saveUserData(String userId, String token)
	{
		// Both values go in one edit, so they are written together.
		preferences().edit().putString(KEY_USER_ID, userId).putString(KEY_TOKEN, token).apply();
	}

	public String getSavedUserToken()
	{
		// Null until saveUserData has run, and again after clearLoginInfo.
		return preferences().getString(KEY_TOKEN, null);
	}

	/**
	 * Forgets the user and the wish to be remembered; the first use stays done.
	 */
	public void clearLoginInfo()
	{
		preferences().edit().remove(KEY_REMEMBER_LOGIN).remove(KEY_USER_ID).remove(KEY_TOKEN).apply();
	}
}
