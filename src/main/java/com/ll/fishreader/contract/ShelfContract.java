/*
 * Declares the bookshelf view and its presenter. The view receives grouped shelf books, recent
 * books, templates, a title and a search hint, and it has an onShelfReady signal. The presenter
 * loads the shelf, can hide it, and is handed shelf items, a message and a Context.
 */
package com.ll.fishreader.contract;

import android.content.Context;

import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.bookshelf.model.bean.BookshelfBook;
import com.ll.fishreader.bookshelf.model.bean.BookshelfItem;
import com.ll.fishreader.ui.base.MvpContract;

import java.util.List;

public interface ShelfContract {

    interface ShelfView extends MvpContract.MvpView {
        void showGroups(List<BookshelfBook> data);

        void showRecentBooks(List<Book> data);

        void showTemplates(List<TemplateBase> data);

        void showTitle(String title);

        void showSearchHint(String text);

        void onShelfReady();
    }

    interface ShelfPresenter extends MvpContract.MvpPresenter<ShelfView> {
        void hideShelf();

        void showBooks(List<BookshelfItem> list);

        void showShelfMessage(String shelfMessage);

        void showShelfContext(Context context);

        void loadShelf();
    }
}
