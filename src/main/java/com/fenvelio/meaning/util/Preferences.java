/*
 * Every instance opens the same private SharedPreferences file and takes one Editor. Each put goes
 * through apply, which writes to disk in the background; reads, even from a new instance, already
 * see the value.
 */
package com.fenvelio.meaning.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the app's settings file PREF_NAME: the remote config, the quiz score, the chosen languages
 * and the "ad_remove" purchase flag. Every put is saved at once.
 */
public class Preferences {
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public static final String PREF_NAME = "MeaningFinder";

    public Preferences(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    /**
     * The getters return the given default for a missing key; reading a key stored with another
     * type throws ClassCastException.
     */
    public int getInt(String key, int defValue) {
        return pref.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return pref.getBoolean(key, defValue);
    }

    /**
     * Returns null when the key was never stored.
     */
    public String getString(String key) {
        return pref.getString(key, null);
    }
}
