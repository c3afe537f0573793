/*
 * Saves ReadRecord reading positions to BOOK_RECORD_BEAN through greenDAO's AbstractDao, keyed by
 * the book's text id so that each book has at most one row. bindValues writes the nine fields in
 * column order, and the readEntity methods rebuild a record or refill an existing one from a
 * cursor row. The five int fields are NOT NULL columns and are always written and read as numbers,
 * while the three chapter strings may be NULL. The Properties ordinals, the bind indexes minus one
 * and the cursor offsets all follow the same order, and any schema change must keep it.
 */
package com.ll.fishreader.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ll.fishreader.model.bean.ReadRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_RECORD_BEAN" (entity ReadRecord).
 */
public class BookRecordBeanDao extends AbstractDao<ReadRecord, String> {

    public static final String TABLENAME = "BOOK_RECORD_BEAN";

    /**
     * Properties of entity ReadRecord.
     */
    public static class Properties {
        /**
         * Primary key: a plain insert of a second record for the same bookId breaks the key, so a
         * saved position must replace or update the existing row.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property ChapterIndex = new Property(1, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static Property PageIndex = new Property(2, int.class, "pageIndex", false, "PAGE_INDEX");
        public final static Property Offset = new Property(3, int.class, "offset", false, "OFFSET");
        public final static Property ChapterTitle = new Property(4, String.class, "chapterTitle", false, "CHAPTER_TITLE");
        public final static Property ChapterSource = new Property(5, String.class, "chapterSource", false, "CHAPTER_SOURCE");
        public final static Property ChapterId = new Property(6, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ReachedEnd = new Property(7, int.class, "reachedEnd", false, "REACHED_END");
        public final static Property Saved = new Property(8, int.class, "saved", false, "SAVED");
    }

    public BookRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The int columns are NOT NULL because they come from Java ints, which default to 0 rather
        // than null.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_RECORD_BEAN\" (" +
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ,\"CHAPTER_INDEX\" INTEGER NOT NULL ," +
                "\"PAGE_INDEX\" INTEGER NOT NULL ,\"OFFSET\" INTEGER NOT NULL ,\"CHAPTER_TITLE\" TEXT," +
                "\"CHAPTER_SOURCE\" TEXT,\"CHAPTER_ID\" TEXT,\"REACHED_END\" INTEGER NOT NULL ," +
                "\"SAVED\" INTEGER NOT NULL );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_RECORD_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadRecord entity) {
        stmt.clearBindings();
        if (entity.getBookId() != null) {
            stmt.bindString(1, entity.getBookId());
        }
        // Ints are bound as longs with no null check, since primitives cannot be null;
        // chapterIndex 3 binds 3 at index 2.
        stmt.bindLong(2, entity.getChapterIndex());
        stmt.bindLong(3, entity.getPageIndex());
        stmt.bindLong(4, entity.getOffset());
        // A null chapter string stays unbound after clearBindings and is stored as NULL.
        if (entity.getChapterTitle() != null) {
            stmt.bindString(5, entity.getChapterTitle());
        }
        if (entity.getChapterSource() != null) {
            stmt.bindString(6, entity.getChapterSource());
        }
        if (entity.getChapterId() != null) {
            stmt.bindString(7, entity.getChapterId());
        }
        // reachedEnd and saved are stored as given; nothing here limits them to 0 or 1.
        stmt.bindLong(8, entity.getReachedEnd());
        stmt.bindLong(9, entity.getSaved());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public ReadRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow the ReadRecord constructor order: bookId, three ints, three strings,
        // two ints.
        return new ReadRecord(
                cursor.isNull(offset) ? null : cursor.getString(offset),
                cursor.getInt(offset + 1),
                cursor.getInt(offset + 2),
                cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.getInt(offset + 7),
                cursor.getInt(offset + 8));
    }

    @Override
    public void readEntity(Cursor cursor, ReadRecord entity, int offset) {
        entity.setBookId(cursor.isNull(offset) ? null : cursor.getString(offset));
        // getInt without an isNull check is enough because these columns cannot hold NULL.
        entity.setChapterIndex(cursor.getInt(offset + 1));
        entity.setPageIndex(cursor.getInt(offset + 2));
        entity.setOffset(cursor.getInt(offset + 3));
        entity.setChapterTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChapterSource(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChapterId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReachedEnd(cursor.getInt(offset + 7));
        entity.setSaved(cursor.getInt(offset + 8));
    }

    @Override
    protected final String updateKeyAfterInsert(ReadRecord entity, long rowId) {
        // The key is bookId, so the SQLite row id is ignored.
        return entity.getBookId();
    }

    @Override
    public String getKey(ReadRecord entity) {
        return entity != null ? entity.getBookId() : null;
    }

    @Override
    public boolean hasKey(ReadRecord entity) {
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
