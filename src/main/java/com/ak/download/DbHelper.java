/*
 * Holds one process-wide SQLiteOpenHelper whose database name and table name are fixed by the
 * first open call. get returns null until then. The schema is version 1, and onCreate builds the
 * single table.
 */
package com.ak.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ak.base.context.ContextHolder;

/**
 * The download database: one table of app downloads, keyed by app key.
 */
public final class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;
    /**
     * The table that every query and insert of the registry uses.
     */
    final String table;

    private DbHelper(Context context, String dbName, String table) {
        super(context, dbName, null, 1);
        this.table = table;
    }

    /**
     * Opens the database once; later calls keep the first one.
     */
    public static synchronized void open(String dbName, String table) {
        if (instance == null) {
            instance = new DbHelper(ContextHolder.getContext(), dbName, table);
        }
    }

    static synchronized DbHelper get() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table name is joined into the DDL text, not bound.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (app_key TEXT PRIMARY KEY, package_name TEXT,"
                + " version_name TEXT, path TEXT, status INTEGER)");
    }

    /**
     * The helper is always built with version 1, so nothing is migrated here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
