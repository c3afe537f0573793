package com.ll.fishreader.booksearch.presenter.contract;

import com.ll.fishreader.model.bean.SearchResultBook;
import com.ll.fishreader.ui.base.MvpContract;

import java.util.List;

/**
 * The search screen: a query either finds books or reports that nothing was found.
 */
public interface SearchContract {

    interface SearchView extends MvpContract.MvpView {
        void showNoResult(String curPageId, String attr);

        void showResults(List<SearchResultBook> results);
    }

    interface Presenter extends MvpContract.MvpPresenter<SearchView> {
        void search(String keyword);
    }
}
