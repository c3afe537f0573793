package com.ll.fishreader.model.local;

import com.ll.fishreader.model.bean.BookIdMapBean;

/**
 * Remembers the detail key of a plain book id (table of BookIdMapBeanDao).
 */
public class BookKeyCache {
    private static BookKeyCache instance;

    public static synchronized BookKeyCache getInstance() {
        if (instance == null) {
            instance = new BookKeyCache();
        }
        return instance;
    }

    /** The key stored for the id, or null. */
    public String get(String bookId) {
        BookIdMapBean bean = BookDao.getInstance().getSession().getBookIdMapBeanDao().load(bookId);
        return bean == null ? null : bean.getBookKey();
    }

    public void put(String bookId, String bookKey) {
        BookDao.getInstance().getSession().getBookIdMapBeanDao().insertOrReplace(new BookIdMapBean(bookId, bookKey));
    }
}
