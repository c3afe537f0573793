/*
 * A single shared instance reads and writes SharedPreferences through the application context.
 * Most keys live in the "fishreader" file. Only the int methods accept another section. Writes use
 * apply.
 */
package com.ll.fishreader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ll.fishreader.App;

/**
 * The app's preferences; a section is a preferences file of its own. A missing string reads as "".
 */
public class PrefsHelper {
    private static final String DEFAULT_SECTION = "fishreader";
    /**
     * Created eagerly; it has no state of its own, because each call looks up its file again.
     */
    private static final PrefsHelper INSTANCE = new PrefsHelper();

    public static PrefsHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(String section) {
        // Android returns the same SharedPreferences object for the same name, so repeated lookups
        // share one cache.
        return App.getContext().getSharedPreferences(section, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        return prefs(DEFAULT_SECTION);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return getInt(DEFAULT_SECTION, key, def);
    }

    /**
     * A section is a separate file, so the same key in two sections holds two values.
     */
    public int getInt(String section, String key, int def) {
        return prefs(section).getInt(key, def);
    }

    public void putInt(String key, int value) {
        putInt(DEFAULT_SECTION, key, value);
    }

    public void putInt(String section, String key, int value) {
        prefs(section).edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
