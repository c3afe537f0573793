/*
 * Connects SearchActivity's annotated fields to views found by id under a source view, and sends
 * clicks on the upgrade text view to upgradeSearchContent through a listener that ignores rapid
 * repeat clicks. The single-argument constructor uses the window's decor view as the source.
 * unbind sets all six view fields to null, removes the click listener, and throws if it is called
 * a second time.
 */
package com.ll.fishreader.booksearch.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.fishreader.booksearch.widget.FishReaderSearchView;
import com.ll.fishreader.booksearch.widget.SoftKeyboardDetectLinearLayout;
import com.ll.freereader4.R;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;
    /**
     * Keeps the clicked view so that unbind can remove its listener.
     */
    private View view2131231291;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;
        // Each required lookup throws if the id is missing or the view has the wrong type; the
        // quoted text names the field in that error.
        target.mBackIv = Utils.findRequiredViewAsType(source, R.id.search_back_iv, "field 'mBackIv'", ImageView.class);
        target.mSearchUpgradeDivider = Utils.findRequiredView(source, R.id.search_upgrade_divider, "field 'mSearchUpgradeDivider'");
        View view = Utils.findRequiredView(source, R.id.search_upgrade_txv, "field 'mSearchUpgradeTxv' and method 'upgradeSearchContent'");
        target.mSearchUpgradeTxv = Utils.castView(view, R.id.search_upgrade_txv, "field 'mSearchUpgradeTxv'", TextView.class);
        this.view2131231291 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.upgradeSearchContent();
            }
        });
        target.mSearchEmptyFl = Utils.findRequiredViewAsType(source, R.id.search_empty_fl, "field 'mSearchEmptyFl'", FrameLayout.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_activity_search_view, "field 'mSearchView'", FishReaderSearchView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.search_root, "field 'rootView'", SoftKeyboardDetectLinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mBackIv = null;
            target.mSearchUpgradeDivider = null;
            target.mSearchUpgradeTxv = null;
            target.mSearchEmptyFl = null;
            target.mSearchView = null;
            target.rootView = null;
            this.view2131231291.setOnClickListener(null);
            this.view2131231291 = null;
        }
    }
}
