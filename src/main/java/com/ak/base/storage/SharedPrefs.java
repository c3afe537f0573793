/*
 * Wraps one private SharedPreferences file and batches puts into a single lazily created editor,
 * which commit writes synchronously and then discards. Reads go straight to the stored values, so
 * puts not yet committed are not seen by the getters.
 */
package com.ak.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file; puts are kept in an editor until commit().
 */
public class SharedPrefs {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SharedPrefs(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key) {
        // A missing key reads as 0.
        return prefs.getLong(key, 0L);
    }

    public void putInt(String key, int value) {
        edit().putInt(key, value);
    }

    public void putLong(String key, long value) {
        edit().putLong(key, value);
    }

    public boolean commit() {
        if (editor == null) {
            return true;
        }
        // The editor is dropped even when commit fails, so those puts are not kept for the next
        // commit. A commit with no pending puts returns true without writing.
        boolean ok = editor.commit();
        editor = null;
        return ok;
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }
}
