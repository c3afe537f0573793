/*
 * Pairs a search view that lists BookInfo results with a presenter whose search call takes a
 * request URL.
 */
package com.ll.fishreader.contract;

import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.ui.base.MvpContract;

import java.util.List;

public interface SearchContract {

    interface SearchView extends MvpContract.MvpView {
        void showSearchResults(List<BookInfo> book2List);
    }

    interface SearchPresenter extends MvpContract.MvpPresenter<SearchView> {
        void search(String url);
    }

}
