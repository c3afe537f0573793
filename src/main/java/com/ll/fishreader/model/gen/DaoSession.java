package com.ll.fishreader.model.gen;

import com.ll.fishreader.model.bean.AuthorBean;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.BookChapterBean;
import com.ll.fishreader.model.bean.BookIdMapBean;
import com.ll.fishreader.model.bean.ReadActivityBean;
import com.ll.fishreader.model.bean.ReadRecord;

import java.util.Map;

import org.a.a.c_2;
import org.a.a.e.d_2;

/**
 * The Class DaoSession.
 * 链接到数据库
 */
public class DaoSession extends c_2 {
    
    /** The read activity bean dao config. */
    private final org.a.a.f.a_2 readActivityBeanDaoConfig;
    
    /** The coll book bean dao config. */
    private final org.a.a.f.a_2 collBookBeanDaoConfig;
    
    /** The book chapter bean dao config. */
    private final org.a.a.f.a_2 bookChapterBeanDaoConfig;
    
    /** The book id map bean dao config. */
    private final org.a.a.f.a_2 bookIdMapBeanDaoConfig;
    
    /** The author bean dao config. */
    private final org.a.a.f.a_2 authorBeanDaoConfig;
    
    /** The book record bean dao config. */
    private final org.a.a.f.a_2 bookRecordBeanDaoConfig;

    /** The read activity bean dao. */
    private final ReadActivityBeanDao readActivityBeanDao;
    
    /** The coll book bean dao. */
    private final CollBookBeanDao collBookBeanDao;
    
    /** The book chapter bean dao. */
    private final BookChapterBeanDao bookChapterBeanDao;
    
    /** The book id map bean dao. */
    private final BookIdMapBeanDao bookIdMapBeanDao;
    
    /** The author bean dao. */
    private final AuthorBeanDao authorBeanDao;
    
    /** The book record bean dao. */
    private final BookRecordBeanDao bookRecordBeanDao;

    /**
     * Instantiates a new dao session.
     *
     * @param db              the db
     * @param type            the type
     * @param daoConfigMap the dao config map
     */
    public DaoSession(org.a.a.d.a_2 db, d_2 type, Map<Class<? extends org.a.a.a_2<?, ?>>, org.a.a.f.a_2> daoConfigMap) {
        super(db);

        // A missing entry in daoConfigMap makes get return null and throws NullPointerException
        // here. DaoMaster registers all six classes, so removing one there breaks every session.
        readActivityBeanDaoConfig = daoConfigMap.get(ReadActivityBeanDao.class).a();
        // The same type is applied to all six configs, so every DAO in one session shares it.
        readActivityBeanDaoConfig.a(type);

        collBookBeanDaoConfig = daoConfigMap.get(CollBookBeanDao.class).a();
        collBookBeanDaoConfig.a(type);

        bookChapterBeanDaoConfig = daoConfigMap.get(BookChapterBeanDao.class).a();
        bookChapterBeanDaoConfig.a(type);

        bookIdMapBeanDaoConfig = daoConfigMap.get(BookIdMapBeanDao.class).a();
        bookIdMapBeanDaoConfig.a(type);

        authorBeanDaoConfig = daoConfigMap.get(AuthorBeanDao.class).a();
        authorBeanDaoConfig.a(type);

        bookRecordBeanDaoConfig = daoConfigMap.get(BookRecordBeanDao.class).a();
        bookRecordBeanDaoConfig.a(type);

        // DAOs are built only after all six configs have been set up. Each DAO receives this
        // session.
        readActivityBeanDao = new ReadActivityBeanDao(readActivityBeanDaoConfig, this);
        collBookBeanDao = new CollBookBeanDao(collBookBeanDaoConfig, this);
        bookChapterBeanDao = new BookChapterBeanDao(bookChapterBeanDaoConfig, this);
        bookIdMapBeanDao = new BookIdMapBeanDao(bookIdMapBeanDaoConfig, this);
        authorBeanDao = new AuthorBeanDao(authorBeanDaoConfig, this);
        bookRecordBeanDao = new BookRecordBeanDao(bookRecordBeanDaoConfig, this);

        // Keys are entity classes, and bean and DAO names differ in two cases: Book maps to
        // CollBookBeanDao and ReadRecord to BookRecordBeanDao.
        a(ReadActivityBean.class, readActivityBeanDao);
        a(Book.class, collBookBeanDao);
        a(BookChapterBean.class, bookChapterBeanDao);
        a(BookIdMapBean.class, bookIdMapBeanDao);
        a(AuthorBean.class, authorBeanDao);
        a(ReadRecord.class, bookRecordBeanDao);
    }

    /**
     * Clear all identity scopes.
     */
    public void clearAllIdentityScopes() {
        // Covers all six configs. A DAO added to the session must be added here too, or it is
        // skipped.
        readActivityBeanDaoConfig.c();
        collBookBeanDaoConfig.c();
        bookChapterBeanDaoConfig.c();
        bookIdMapBeanDaoConfig.c();
        authorBeanDaoConfig.c();
        bookRecordBeanDaoConfig.c();
    }

    /**
     * Gets the read activity bean dao.
     *
     * @return the read activity bean dao
     */
    public ReadActivityBeanDao getReadActivityBeanDao() {
        return readActivityBeanDao;
    }

    /**
     * Gets the coll book bean dao.
     *
     * @return the coll book bean dao
     */
    public CollBookBeanDao getCollBookBeanDao() {
        return collBookBeanDao;
    }

    /**
     * Gets the book chapter bean dao.
     *
     * @return the book chapter bean dao
     */
    public BookChapterBeanDao getBookChapterBeanDao() {
        return bookChapterBeanDao;
    }

    /**
     * Gets the book id map bean dao.
     *
     * @return the book id map bean dao
     */
    public BookIdMapBeanDao getBookIdMapBeanDao() {
        return bookIdMapBeanDao;
    }

    /**
     * Gets the author bean dao.
     *
     * @return the author bean dao
     */
    public AuthorBeanDao getAuthorBeanDao() {
        return authorBeanDao;
    }

    /**
     * Gets the book record bean dao.
     *
     * @return the book record bean dao
     */
    public BookRecordBeanDao getBookRecordBeanDao() {
        return bookRecordBeanDao;
    }

}
