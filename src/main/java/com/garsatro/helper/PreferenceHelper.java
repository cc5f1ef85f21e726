package com.garsatro.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One fixed preference file. Every helper reads the same data, and each put is written at once,
 * so helpers created apart see each other's values.
 */
public class PreferenceHelper {

    private static final String NAME = "garsatro";

    private final SharedPreferences mPreferences;

    private PreferenceHelper(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static PreferenceHelper create(Context context) {
        return new PreferenceHelper(context.getSharedPreferences(NAME, Context.MODE_PRIVATE));
    }

    public String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return mPreferences.getInt(key, def);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
