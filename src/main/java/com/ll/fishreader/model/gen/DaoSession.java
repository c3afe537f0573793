package com.ll.fishreader.model.gen;

import com.ll.fishreader.model.bean.AuthorBean;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.BookChapterBean;
import com.ll.fishreader.model.bean.BookIdMapBean;
import com.ll.fishreader.model.bean.ReadActivityBean;
import com.ll.fishreader.model.bean.ReadRecord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The Class DaoSession.
 * 链接到数据库
 */
public class DaoSession extends AbstractDaoSession {
    
    /** The read activity bean dao config. */
    private final org.greenrobot.greendao.internal.DaoConfig readActivityBeanDaoConfig;
    
    /** The coll book bean dao config. */
    private final org.greenrobot.greendao.internal.DaoConfig collBookBeanDaoConfig;
    
    /** The book chapter bean dao config. */
    private final org.greenrobot.greendao.internal.DaoConfig bookChapterBeanDaoConfig;
    
    /** The book id map bean dao config. */
    private final org.greenrobot.greendao.internal.DaoConfig bookIdMapBeanDaoConfig;
    
    /** The author bean dao config. */
    private final org.greenrobot.greendao.internal.DaoConfig authorBeanDaoConfig;
    
    /** The book record bean dao config. */
    private final org.greenrobot.greendao.internal.DaoConfig bookRecordBeanDaoConfig;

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
    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig> daoConfigMap) {
        super(db);

        // A missing entry in daoConfigMap makes get return null and throws NullPointerException
        // here. DaoMaster registers all six classes, so removing one there breaks every session.
        readActivityBeanDaoConfig = daoConfigMap.get(ReadActivityBeanDao.class).clone();
        // The same type is applied to all six configs, so every DAO in one session shares it.
        readActivityBeanDaoConfig.initIdentityScope(type);

        collBookBeanDaoConfig = daoConfigMap.get(CollBookBeanDao.class).clone();
        collBookBeanDaoConfig.initIdentityScope(type);

        bookChapterBeanDaoConfig = daoConfigMap.get(BookChapterBeanDao.class).clone();
        bookChapterBeanDaoConfig.initIdentityScope(type);

        bookIdMapBeanDaoConfig = daoConfigMap.get(BookIdMapBeanDao.class).clone();
        bookIdMapBeanDaoConfig.initIdentityScope(type);

        authorBeanDaoConfig = daoConfigMap.get(AuthorBeanDao.class).clone();
        authorBeanDaoConfig.initIdentityScope(type);

        bookRecordBeanDaoConfig = daoConfigMap.get(BookRecordBeanDao.class).clone();
        bookRecordBeanDaoConfig.initIdentityScope(type);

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
        registerDao(ReadActivityBean.class, readActivityBeanDao);
        registerDao(Book.class, collBookBeanDao);
        registerDao(BookChapterBean.class, bookChapterBeanDao);
        registerDao(BookIdMapBean.class, bookIdMapBeanDao);
        registerDao(AuthorBean.class, authorBeanDao);
        registerDao(ReadRecord.class, bookRecordBeanDao);
    }

    /**
     * Clear all identity scopes.
     */
    public void clearAllIdentityScopes() {
        // Covers all six configs. A DAO added to the session must be added here too, or it is
        // skipped.
        readActivityBeanDaoConfig.clearIdentityScope();
        collBookBeanDaoConfig.clearIdentityScope();
        bookChapterBeanDaoConfig.clearIdentityScope();
        bookIdMapBeanDaoConfig.clearIdentityScope();
        authorBeanDaoConfig.clearIdentityScope();
        bookRecordBeanDaoConfig.clearIdentityScope();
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
