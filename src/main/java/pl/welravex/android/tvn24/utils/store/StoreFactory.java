/*
 * Each store serializes its value with Gson and writes it with apply under one key of a shared
 * preferences file. It reads the value back as the class given at creation.
 */
package pl.welravex.android.tvn24.utils.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import pl.welravex.android.tvn24.App;

/**
 * Hands out stores that keep one value each across runs: the value is written as JSON into the
 * app's shared preferences under the store's key.
 */
public class StoreFactory {

    private static final String PREFERENCES_NAME = "stores";

    /**
     * Stores made with the same key read and write the same stored value.
     */
    public <T> Store<T> createStore(String key, Class<T> type) {
        SharedPreferences preferences = App.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return new PreferencesStore<T>(preferences, key, type);
    }

    private static class PreferencesStore<T> implements Store<T> {

        private final Gson gson = new Gson();
        private final SharedPreferences preferences;
        private final String key;
        private final Class<T> type;

        PreferencesStore(SharedPreferences preferences, String key, Class<T> type) {
            this.preferences = preferences;
            this.key = key;
            this.type = type;
        }

        @Override
        public T get(T default_value) {
            String json = preferences.getString(key, null);
            // The default is returned only when the key was never set: after set(null) Gson writes
            // "null", which reads back as null, not the default.
            return json == null ? default_value : gson.fromJson(json, type);
        }

        @Override
        public T get() {
            return get(null);
        }

        @Override
        public void set(T value) {
            // apply updates the in-memory preferences at once, so a get right after sees the value
            // while the disk write finishes later.
            preferences.edit().putString(key, gson.toJson(value)).apply();
        }
    }
}
