package com.ll.fishreader.presenter;

import a.a.a.b.a_2;
import a.a.an;
import a.a.c.c_2;
import a.a.m.b_2;

import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.model.remote.BookRepository;
import com.ll.fishreader.contract.SearchContract;
import com.ll.fishreader.ui.base.BasePresenter;

import java.util.List;

/**
 * Implements the search contract: the query goes to BookRepository.searchBooks and results go to
 * showSearchResults.
 */
public class ChapterEndPresenter extends BasePresenter<SearchContract.SearchView>
        implements SearchContract.SearchPresenter {
    private static final String TAG = "ChapterEndPresenter";

    @Override
    public void search(String query) {
        BookRepository.getInstance().searchBooks(query).b(b_2.b()).a(a_2.a()).a(new an<List<BookInfo>>() {

            @Override
            public void b_(List<BookInfo> books) {
                view.showSearchResults(books);
            }

            @Override
            public void a(Throwable e) {

            }

            @Override
            public void a(c_2 d) {
                // Registered like the other presenters' requests, through addSubscription.
                ChapterEndPresenter.this.addSubscription(d);
            }
        });
    }
}
