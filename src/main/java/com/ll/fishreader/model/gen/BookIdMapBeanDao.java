/*
 * Persists BookIdMapBean pairs in BOOK_ID_MAP_BEAN through greenDAO's AbstractDao, with bookId as
 * a text primary key and bookKey as a nullable text value. Because bookId is the primary key, the
 * table holds at most one bookKey per bookId. bindValues writes a pair into a statement, and the
 * readEntity methods rebuild or refill a pair from a cursor row at a given offset, always in the
 * order bookId, then bookKey.
 */
package com.ll.fishreader.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ll.fishreader.model.bean.BookIdMapBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_ID_MAP_BEAN" (entity BookIdMapBean).
 */
public class BookIdMapBeanDao extends AbstractDao<BookIdMapBean, String> {

    public static final String TABLENAME = "BOOK_ID_MAP_BEAN";

    /**
     * Properties of entity BookIdMapBean.
     */
    public static class Properties {
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property BookKey = new Property(1, String.class, "bookKey", false, "BOOK_KEY");
    }

    public BookIdMapBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // BOOK_ID is TEXT PRIMARY KEY NOT NULL, so a second row with the same bookId breaks the
        // key's uniqueness and a row with a null bookId is refused.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_ID_MAP_BEAN\" (" +
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ,\"BOOK_KEY\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_ID_MAP_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookIdMapBean entity) {
        // Clearing first stores a null bookKey as SQL NULL instead of a value left from an earlier
        // bind.
        stmt.clearBindings();
        if (entity.getBookId() != null) {
            stmt.bindString(1, entity.getBookId());
        }
        if (entity.getBookKey() != null) {
            stmt.bindString(2, entity.getBookKey());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookIdMapBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public BookIdMapBean readEntity(Cursor cursor, int offset) {
        // offset points at BOOK_ID and BOOK_KEY follows at offset + 1; a NULL column becomes a
        // null field.
        return new BookIdMapBean(
                cursor.isNull(offset) ? null : cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, BookIdMapBean entity, int offset) {
        entity.setBookId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setBookKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(BookIdMapBean entity, long rowId) {
        // The key is the bookId the caller set, not the row id that SQLite returns.
        return entity.getBookId();
    }

    @Override
    public String getKey(BookIdMapBean entity) {
        // Returns null for a null entity instead of throwing, unlike hasKey below.
        return entity != null ? entity.getBookId() : null;
    }

    @Override
    public boolean hasKey(BookIdMapBean entity) {
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
