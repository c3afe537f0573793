/*
 * Stores BookChapterBean rows in BOOK_CHAPTER_BEAN through greenDAO's AbstractDao, keyed by an
 * auto-increment Long id rather than by any text field. Each row ties a chapter id, title and
 * source to a book id and keeps two long values, start and end, which are never null. Entities go
 * in through bindValues and come back through readEntity. After an insert the new row id is
 * written back into the entity, so the same object can later be updated or deleted by key. Column
 * order is shared by the Properties ordinals, the bind indexes and the cursor offsets.
 */
package com.ll.fishreader.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ll.fishreader.model.bean.BookChapterBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_CHAPTER_BEAN" (entity BookChapterBean).
 */
public class BookChapterBeanDao extends AbstractDao<BookChapterBean, Long> {

    public static final String TABLENAME = "BOOK_CHAPTER_BEAN";

    /**
     * Properties of entity BookChapterBean.
     */
    public static class Properties {
        /**
         * Maps to SQLite's _id column, which as an INTEGER PRIMARY KEY is the table's row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property ChapterId = new Property(2, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Source = new Property(4, String.class, "source", false, "SOURCE");
        public final static Property Start = new Property(5, long.class, "start", false, "START");
        public final static Property End = new Property(6, long.class, "end", false, "END");
    }

    public BookChapterBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows; START and END are NOT
        // NULL because they come from primitive longs.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_CHAPTER_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"BOOK_ID\" TEXT,\"CHAPTER_ID\" TEXT," +
                "\"TITLE\" TEXT,\"SOURCE\" TEXT,\"START\" INTEGER NOT NULL ,\"END\" INTEGER NOT NULL );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_CHAPTER_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookChapterBean entity) {
        stmt.clearBindings();
        // A null id is left unbound, so the insert passes NULL and SQLite picks the next row id
        // itself.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getBookId() != null) {
            stmt.bindString(2, entity.getBookId());
        }
        if (entity.getChapterId() != null) {
            stmt.bindString(3, entity.getChapterId());
        }
        if (entity.getTitle() != null) {
            stmt.bindString(4, entity.getTitle());
        }
        if (entity.getSource() != null) {
            stmt.bindString(5, entity.getSource());
        }
        // start and end are primitives, so they are always bound. Bind indexes run one above the
        // Properties ordinals, so End, ordinal 6, binds at 7.
        stmt.bindLong(6, entity.getStart());
        stmt.bindLong(7, entity.getEnd());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookChapterBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public BookChapterBean readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward in table order. START and END skip the isNull check
        // because the schema forbids NULL there. With offset 0, the id is at 0 and END at 6.
        return new BookChapterBean(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.getLong(offset + 5),
                cursor.getLong(offset + 6));
    }

    @Override
    public void readEntity(Cursor cursor, BookChapterBean entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSource(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStart(cursor.getLong(offset + 5));
        entity.setEnd(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(BookChapterBean entity, long rowId) {
        // Copies the row id SQLite assigned into the entity: an insert that returns row id 42
        // leaves getId() at 42 and returns 42 as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BookChapterBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(BookChapterBean entity) {
        // False until an id is set, which for a new chapter happens in updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
