/*
 * Maps AuthorBean objects to the AUTHOR_BEAN table for greenDAO's AbstractDao. The static methods
 * create and drop the table. bindValues writes an entity's fields into a statement, and readKey
 * and the readEntity methods build or refill an entity from a cursor row. The two columns keep one
 * order, shared by the Properties ordinals, the bind indexes and the cursor offsets, so moving or
 * adding a column means changing all three. The key is the text id and the database never assigns
 * it.
 */
package com.ll.fishreader.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ll.fishreader.model.bean.AuthorBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AUTHOR_BEAN" (entity AuthorBean).
 */
public class AuthorBeanDao extends AbstractDao<AuthorBean, String> {

    public static final String TABLENAME = "AUTHOR_BEAN";

    /**
     * Properties of entity AuthorBean.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public AuthorBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUTHOR_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ,\"NAME\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTHOR_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AuthorBean entity) {
        // Bindings are cleared first so that a null field becomes SQL NULL rather than a value
        // left from an earlier entity; a null id then runs into the NOT NULL primary key.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindString(1, entity.getId());
        }
        if (entity.getName() != null) {
            stmt.bindString(2, entity.getName());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AuthorBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the ID column at the given offset, and a NULL there becomes a null key.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public AuthorBean readEntity(Cursor cursor, int offset) {
        return new AuthorBean(
                cursor.isNull(offset) ? null : cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, AuthorBean entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(AuthorBean entity, long rowId) {
        // The key is the caller's text id, so the SQLite row id passed in is not used.
        return entity.getId();
    }

    @Override
    public String getKey(AuthorBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AuthorBean entity) {
        // Unlike getKey, this dereferences entity and so needs it to be non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
