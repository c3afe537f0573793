/*
 * Maps ReadActivityBean objects to rows of a two-column SQLite table through greenDAO, with the
 * string id as primary key and the name as a nullable text column. AbstractDao fills insert and
 * update statements through bindValues and rebuilds beans from cursor rows through readEntity and
 * readKey. Column positions follow the ordinals in Properties. The id is supplied by the caller,
 * not by SQLite, so it is kept as the key after insert, and hasKey reports false for a bean
 * without one. createTable must have run on the database before rows are written or read.
 */
package com.ll.fishreader.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ll.fishreader.model.bean.ReadActivityBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "READ_ACTIVITY_BEAN" (entity ReadActivityBean).
 */
public class ReadActivityBeanDao extends AbstractDao<ReadActivityBean, String> {

    public static final String TABLENAME = "READ_ACTIVITY_BEAN";

    /**
     * Properties of entity ReadActivityBean.
     */
    public static class Properties {
        /**
         * Ordinal 0 lines up with bind index 1 and cursor column offset + 0; the true flag marks
         * the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public ReadActivityBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"READ_ACTIVITY_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ,\"NAME\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_ACTIVITY_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadActivityBean entity) {
        // Bindings are cleared first because a null field is skipped rather than bound, so a
        // reused statement would otherwise keep the previous entity's value instead of NULL.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindString(1, entity.getId());
        }
        if (entity.getName() != null) {
            stmt.bindString(2, entity.getName());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadActivityBean entity) {
        // Wraps the raw Android statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the id need not be in column
        // 0 when other columns come first.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public ReadActivityBean readEntity(Cursor cursor, int offset) {
        // Columns are read in Properties order, ID at offset and NAME at offset + 1; a NULL column
        // gives a null field.
        return new ReadActivityBean(
                cursor.isNull(offset) ? null : cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, ReadActivityBean entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(ReadActivityBean entity, long rowId) {
        // The SQLite rowId is ignored because the key is the caller's id, which is unchanged by
        // the insert.
        return entity.getId();
    }

    @Override
    public String getKey(ReadActivityBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ReadActivityBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
