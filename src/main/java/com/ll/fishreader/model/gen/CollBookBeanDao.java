/*
 * Stores shelf Book objects in COLL_BOOK_BEAN through greenDAO's AbstractDao, keyed by the book's
 * text id. Writing goes through one ordered array built by values, whose positions must match both
 * the Properties ordinals and the table's columns. Each String in it is bound as text and every
 * other non-null value as a long. Reading builds a Book from the sixteen columns, turns stored
 * integers back into booleans and marks the book as on the shelf. The refill form of readEntity
 * reuses that path and copies the result field by field.
 */
package com.ll.fishreader.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ll.fishreader.model.bean.Book;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COLL_BOOK_BEAN" (entity Book).
 */
public class CollBookBeanDao extends AbstractDao<Book, String> {

    public static final String TABLENAME = "COLL_BOOK_BEAN";

    /**
     * Properties of entity Book.
     */
    public static class Properties {
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property CoverUrl = new Property(4, String.class, "coverUrl", false, "COVER_URL");
        public final static Property SourceId = new Property(5, String.class, "sourceId", false, "SOURCE_ID");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property LastChapter = new Property(7, String.class, "lastChapter", false, "LAST_CHAPTER");
        public final static Property UpdateTime = new Property(8, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property LastReadTime = new Property(9, String.class, "lastReadTime", false, "LAST_READ_TIME");
        /**
         * Boolean properties live in INTEGER columns that hold the 1 or 0 written by flag.
         */
        public final static Property Local = new Property(10, boolean.class, "local", false, "LOCAL");
        public final static Property Path = new Property(11, String.class, "path", false, "PATH");
        public final static Property Dirty = new Property(12, boolean.class, "dirty", false, "DIRTY");
        public final static Property Updated = new Property(13, boolean.class, "updated", false, "UPDATED");
        public final static Property HasUpdate = new Property(14, boolean.class, "hasUpdate", false, "HAS_UPDATE");
        public final static Property Available = new Property(15, boolean.class, "available", false, "AVAILABLE");
    }

    public CollBookBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Sixteen columns in the same order as Properties; STATUS and the five flag columns are
        // NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COLL_BOOK_BEAN\" (" +
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"TITLE\" TEXT,\"AUTHOR\" TEXT,\"DESCRIPTION\" TEXT,\"COVER_URL\" TEXT," +
                "\"SOURCE_ID\" TEXT,\"STATUS\" INTEGER NOT NULL ,\"LAST_CHAPTER\" TEXT," +
                "\"UPDATE_TIME\" TEXT,\"LAST_READ_TIME\" TEXT," +
                "\"LOCAL\" INTEGER NOT NULL ,\"PATH\" TEXT,\"DIRTY\" INTEGER NOT NULL ," +
                "\"UPDATED\" INTEGER NOT NULL ,\"HAS_UPDATE\" INTEGER NOT NULL ,\"AVAILABLE\" INTEGER NOT NULL );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLL_BOOK_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Book entity) {
        stmt.clearBindings();
        // Element i goes to bind index i + 1: values[6], the status, binds at 7.
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof String) {
                stmt.bindString(i + 1, (String) values[i]);
            } else if (values[i] != null) {
                stmt.bindLong(i + 1, (Long) values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Book entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    private static Object[] values(Book e) {
        // status is widened to long so that it boxes to Long, and flag does the same for the
        // booleans. A new field must go in at its column position, or every later bind index
        // shifts.
        return new Object[]{e.getBookId(), e.getTitle(), e.getAuthor(), e.getDescription(),
                e.getCoverUrl(), e.getSourceId(), (long) e.getStatus(), e.getLastChapter(),
                e.getUpdateTime(), e.getLastReadTime(), flag(e.isLocal()),
                e.getPath(), flag(e.isDirty()), flag(e.isUpdated()), flag(e.hasUpdate()),
                flag(e.isAvailable())};
    }

    private static Long flag(boolean value) {
        // true becomes 1L and false 0L, both Long so that bindValues can cast them.
        return value ? 1L : 0L;
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public Book readEntity(Cursor cursor, int offset) {
        // Each boolean is read as a short and any non-zero value counts as true, so a stored 2
        // still reads as true.
        Book book = new Book(
                string(cursor, offset), string(cursor, offset + 1), string(cursor, offset + 2),
                string(cursor, offset + 3), string(cursor, offset + 4), string(cursor, offset + 5),
                cursor.getInt(offset + 6), string(cursor, offset + 7), string(cursor, offset + 8),
                string(cursor, offset + 9), cursor.getShort(offset + 10) != 0, string(cursor, offset + 11),
                cursor.getShort(offset + 12) != 0, cursor.getShort(offset + 13) != 0,
                cursor.getShort(offset + 14) != 0, cursor.getShort(offset + 15) != 0);
        // The table holds the shelf: every stored book is on it.
        book.setInShelf(true);
        return book;
    }

    private static String string(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    public void readEntity(Cursor cursor, Book entity, int offset) {
        // Builds a full Book first and copies from it, so the column reading lives only in the
        // other readEntity.
        Book read = readEntity(cursor, offset);
        entity.setBookId(read.getBookId());
        entity.setTitle(read.getTitle());
        entity.setAuthor(read.getAuthor());
        entity.setDescription(read.getDescription());
        entity.setCoverUrl(read.getCoverUrl());
        entity.setSourceId(read.getSourceId());
        entity.setStatus(read.getStatus());
        entity.setLastChapter(read.getLastChapter());
        entity.setUpdateTime(read.getUpdateTime());
        entity.setLastReadTime(read.getLastReadTime());
        entity.setInShelf(true);
        entity.setLocal(read.isLocal());
        entity.setPath(read.getPath());
        entity.setDirty(read.isDirty());
        entity.setUpdated(read.isUpdated());
        entity.setHasUpdate(read.hasUpdate());
        entity.setAvailable(read.isAvailable());
    }

    @Override
    protected final String updateKeyAfterInsert(Book entity, long rowId) {
        // The key is the bookId, so the SQLite row id is ignored.
        return entity.getBookId();
    }

    @Override
    public String getKey(Book entity) {
        return entity != null ? entity.getBookId() : null;
    }

    @Override
    public boolean hasKey(Book entity) {
        // Dereferences entity, so unlike getKey it needs a non-null argument.
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
