package com.ll.fishreader.booksearch.presenter.contract;

import com.ll.fishreader.ui.base.MvpContract;

/**
 * The result list: its books are handed in by the search screen, so neither side adds calls.
 */
public interface SearchResultContract {

    interface SearchResultView extends MvpContract.MvpView {
    }

    interface SearchResultPresenter extends MvpContract.MvpPresenter<SearchResultView> {
    }
}
