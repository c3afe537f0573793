/*
 * Specializes GenderFragment for the store's recommend page. newInstance passes TAB_RECOMMEND as
 * the gender argument, activities from the feed go to CloudActivityHelper, and both report
 * parameter maps carry PAGE_KEY as curpage_id.
 */
package com.ll.fishreader.bookstore.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ll.fishreader.modulation.cloudactivity.CloudActivityHelper;
import com.ll.fishreader.modulation.model.bean.activity.AbstractActivity;
import com.ll.fishreader.utils.ReportUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The store's recommend page: the recommend card feed (gender 0), whose first page may bring
 * activities such as the floating widget.
 */
public class RecommendFragment extends GenderFragment {
    private static final String PAGE_KEY = "推荐";
    /**
     * Set by the store fragment; while it is null, activities are handled with a null
     * FragmentManager.
     */
    private BookStoreFragment hostFragment;

    public static RecommendFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("gender", BookStoreFragment.TAB_RECOMMEND);
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setHostFragment(BookStoreFragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    @Override
    public void showActivities(List<AbstractActivity> activities) {
        CloudActivityHelper.handleActivities(getContext(), activities,
                hostFragment == null ? null : hostFragment.getFragmentManager());
    }

    @Override
    protected void reportShow() {
        super.reportShow();
        // After the base report, records this page as the current store category in ReportUtils.
        ReportUtils.sCurrentBookStoreCategory = PAGE_KEY;
    }

    @Override
    protected void addParams(@NonNull HashMap params) {
        params.put("curpage_id", PAGE_KEY);
    }

    @Override
    protected void addShowParams(@NonNull HashMap params) {
        params.put("curpage_id", PAGE_KEY);
    }
}
