/*
 * A fragment with no behaviour of its own; BaseFragment inflates fragment_search_empty for it.
 */
package com.ll.fishreader.booksearch.fragment;

import com.ll.fishreader.ui.base.BaseFragment;
import com.ll.freereader4.R;

/**
 * The search screen's blank page.
 */
public class SearchEmptyFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_empty;
    }
}
