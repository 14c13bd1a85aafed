package pl.welravex.android.tvn24.utils;

import android.content.Context;
import android.content.SharedPreferences;

import pl.welravex.android.tvn24.App;

/**
 * The state of the current probe kept across runs: which probe it is, whether the user has voted
 * on it or closed it, and the answer given.
 */
public class SharedPreferencesManager {

	private static final String PREFERENCES_NAME = "probe_preferences";
	private static final String KEY_PROBE_ID = "probe_id";
	private static final String KEY_IS_VOTED = "is_voted";
	private static final String KEY_IS_CLOSED = "is_closed";
	private static final String KEY_ANSWER_ID = "answer_id";

	/** Stored probe id before any probe was seen; no real probe has it. */
	private static final int NO_PROBE_ID = -1;

	private static SharedPreferencesManager instance;

	private final SharedPreferences preferences;

	private SharedPreferencesManager(Context context) {
		// Taken once from the application context and reused for every read and write.
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesManager getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesManager(App.getContext());
		}
		return instance;
	}

	public int getStoredProbeID() {
		// NO_PROBE_ID until an id has been stored, so it differs from every real probe id.
		return preferences.getInt(KEY_PROBE_ID, NO_PROBE_ID);
	}

	public void storeProbeId(int probeId) {
		// A new id leaves is_voted, is_closed and answer_id as they were; each has to be set on
		// its own.
		preferences.edit().putInt(KEY_PROBE_ID, probeId).apply();
	}

	public boolean getIsVoted() {
		// False until setIsVoted has stored a value; the same holds for getIsClosed.
		return preferences.getBoolean(KEY_IS_VOTED, false);
	}

	public void setIsVoted(boolean voted) {
		preferences.edit().putBoolean(KEY_IS_VOTED, voted).apply();
	}

	public boolean getIsClosed() {
		return preferences.getBoolean(KEY_IS_CLOSED, false);
	}

	public void setIsClosed(boolean closed) {
		preferences.edit().putBoolean(KEY_IS_CLOSED, closed).apply();
	}

	public void storeAnswer(int answerId) {
		preferences.edit().putInt(KEY_ANSWER_ID, answerId).apply();
	}
}
