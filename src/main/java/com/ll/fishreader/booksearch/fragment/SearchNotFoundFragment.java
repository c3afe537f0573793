package com.ll.fishreader.booksearch.fragment;

import com.ll.fishreader.ui.base.BaseFragment;
import com.ll.freereader4.R;

/**
 * Shown when a query found no book; the screen's upgrade line below offers to report it.
 */
public class SearchNotFoundFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_not_found;
    }
}
