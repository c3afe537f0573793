package com.ll.fishreader.model.local;

import com.ll.fishreader.App;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.BookChapterBean;
import com.ll.fishreader.model.bean.ReadRecord;
import com.ll.fishreader.model.gen.BookChapterBeanDao;
import com.ll.fishreader.model.gen.CollBookBeanDao;
import com.ll.fishreader.model.gen.DaoMaster;
import com.ll.fishreader.model.gen.DaoSession;
import com.ll.fishreader.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

import io.reactivex.Single;

/**
 * The app's local book store: the shelf's books, their chapter lists, the read records, and the
 * chapter texts kept as files.
 */
public class BookDao {
    private static final String DB_NAME = "fishreader.db";

    private static BookDao instance;

    private final DaoSession session;

    private BookDao() {
        session = DaoMaster.newDevSession(App.getContext(), DB_NAME);
    }

    public static synchronized BookDao getInstance() {
        if (instance == null) {
            instance = new BookDao();
        }
        return instance;
    }

    DaoSession getSession() {
        return session;
    }

    /** The books on the shelf (every stored book), the most recently read first. */
    public List<Book> getShelfBooks() {
        return session.getCollBookBeanDao().queryBuilder()
                .orderDesc(CollBookBeanDao.Properties.LastReadTime)
                .list();
    }

    public Book getBook(String bookId) {
        return session.getCollBookBeanDao().load(bookId);
    }

    public Book getBookByPath(String path) {
        return session.getCollBookBeanDao().queryBuilder()
                .where(CollBookBeanDao.Properties.Path.eq(path))
                .limit(1)
                .unique();
    }

    public void saveBook(Book book) {
        session.getCollBookBeanDao().insertOrReplace(book);
    }

    public void saveBooks(List<Book> books) {
        session.getCollBookBeanDao().insertOrReplaceInTx(books);
    }

    /** Writes the book over its stored row; a book that is not stored stays unstored. */
    public void updateBook(Book book) {
        session.getCollBookBeanDao().update(book);
    }

    public ReadRecord getRecord(String bookId) {
        return session.getBookRecordBeanDao().load(bookId);
    }

    public List<ReadRecord> getRecords() {
        return session.getBookRecordBeanDao().loadAll();
    }

    public void deleteRecord(String bookId) {
        session.getBookRecordBeanDao().deleteByKey(bookId);
    }

    public void deleteBook(String bookId) {
        session.getCollBookBeanDao().deleteByKey(bookId);
    }

    public void saveRecord(ReadRecord record) {
        session.getBookRecordBeanDao().insertOrReplace(record);
    }

    /** Replaces the stored catalogue of each book the chapters belong to. */
    public void updateChapters(List<BookChapterBean> chapters) {
        BookChapterBeanDao dao = session.getBookChapterBeanDao();
        session.runInTx(() -> {
            String bookId = null;
            for (BookChapterBean chapter : chapters) {
                if (chapter.getBookId() != null && !chapter.getBookId().equals(bookId)) {
                    bookId = chapter.getBookId();
                    dao.queryBuilder().where(BookChapterBeanDao.Properties.BookId.eq(bookId))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
                chapter.setId(null);
            }
            dao.insertInTx(chapters);
        });
    }

    /** The stored catalogue of a book, in its order. */
    public Single<List<BookChapterBean>> queryChapters(String bookId) {
        return Single.fromCallable(() -> session.getBookChapterBeanDao().queryBuilder()
                .where(BookChapterBeanDao.Properties.BookId.eq(bookId))
                .orderAsc(BookChapterBeanDao.Properties.Id)
                .list());
    }

    /** Keeps a chapter's text in the file the reader loads it from. */
    public void saveChapterContent(String bookId, String sourceId, String chapterId, String content) {
        File file = FileUtils.getChapterFile(bookId, sourceId, chapterId, true);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
