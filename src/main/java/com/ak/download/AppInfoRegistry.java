/*
 * Keeps one row per app download in the table that DbHelper opens. put writes the five AppInfo
 * fields, and both lookups go through find, which matches a single column and maps the first row
 * back to an AppInfo. Each call fetches the helper again, so nothing works until DbHelper.open has
 * run: before that, put does nothing and the lookups return null.
 */
package com.ak.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ak.download.model.AppInfo;

/**
 * Reads and writes app downloads in the download database. Without an open database nothing is
 * known.
 */
public final class AppInfoRegistry {
    /**
     * Created eagerly; the class holds no state of its own, and all data lives in the database.
     */
    private static final AppInfoRegistry instance = new AppInfoRegistry();

    private AppInfoRegistry() {
    }

    public static AppInfoRegistry instance() {
        return instance;
    }

    public AppInfo getInfo(String appKey) {
        return find("app_key", appKey);
    }

    /**
     * package_name is not unique in the table, so when several rows share a package, the first row
     * the cursor returns is used.
     */
    public AppInfo getInfoByPackage(String packageName) {
        return find("package_name", packageName);
    }

    public void put(AppInfo info) {
        DbHelper helper = DbHelper.get();
        if (helper == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("app_key", info.appKey);
        values.put("package_name", info.packageName);
        values.put("version_name", info.versionName);
        values.put("path", info.path);
        values.put("status", info.status);
        // With app_key as primary key, CONFLICT_REPLACE makes a second put for the same key
        // overwrite the earlier row instead of failing.
        helper.getWritableDatabase().insertWithOnConflict(helper.table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private AppInfo find(String column, String value) {
        DbHelper helper = DbHelper.get();
        if (helper == null || value == null) {
            return null;
        }
        // column is joined into the SQL text and must be one of the fixed names the two lookups
        // pass; the value goes in as a bound argument.
        Cursor cursor = helper.getReadableDatabase().query(helper.table, null, column + " = ?",
                new String[]{value}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            AppInfo info = new AppInfo();
            info.appKey = cursor.getString(cursor.getColumnIndex("app_key"));
            info.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
            info.versionName = cursor.getString(cursor.getColumnIndex("version_name"));
            info.path = cursor.getString(cursor.getColumnIndex("path"));
            info.status = cursor.getInt(cursor.getColumnIndex("status"));
            return info;
        } finally {
            // Closing in finally releases the cursor on both the empty path and the found path.
            cursor.close();
        }
    }
}
