/*
 * Fills GenderFragment.refreshLayout from the layout, failing if the view is missing or of another
 * type, and clears it again in unbind.
 */
package com.ll.fishreader.bookstore.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ll.fishreader.widget.refresh.ScrollRefreshRecyclerView;
import com.ll.freereader4.R;

public class GenderFragment_ViewBinding implements Unbinder {
    private GenderFragment target;

    @UiThread
    public GenderFragment_ViewBinding(GenderFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_book_store_gender_rv, "field 'refreshLayout'", ScrollRefreshRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GenderFragment target = this.target;
        // Calling unbind a second time throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
    }
}
