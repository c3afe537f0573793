/*
 * Presenter for the search result list; it adds nothing to BasePresenter because its contract
 * declares no calls.
 */
package com.ll.fishreader.booksearch.presenter;

import com.ll.fishreader.booksearch.presenter.contract.SearchResultContract;
import com.ll.fishreader.ui.base.BasePresenter;

public class SearchResultPresenter extends BasePresenter<SearchResultContract.SearchResultView>
        implements SearchResultContract.SearchResultPresenter {
}
