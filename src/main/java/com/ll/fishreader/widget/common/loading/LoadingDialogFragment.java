/*
 * A loading dialog that cannot be cancelled, with a transparent window background and content
 * inflated from a fixed layout. Callers build it with newInstance, which stores an optional title
 * in the arguments, then call show and later dismiss. Both show and dismiss commit with state loss
 * allowed and discard any throwable, so either can be called after the host has saved its state
 * without raising.
 */
package com.ll.fishreader.widget.common.loading;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ll.freereader4.R;

public class LoadingDialogFragment extends DialogFragment {

    private final static String TITLE_KEY = "title";

    public static LoadingDialogFragment newInstance() {
        return newInstance(null);
    }

    public static LoadingDialogFragment newInstance(@Nullable CharSequence title) {
        Bundle b = new Bundle();
        b.putCharSequence(TITLE_KEY, title);
        LoadingDialogFragment f = new LoadingDialogFragment();
        f.setArguments(b);
        return f;
    }

    public void show(FragmentManager fm) {
        // Returns early when no manager is given or the fragment is already added, so a repeated
        // show does not add it twice. The transaction is committed at once rather than queued.
        if (fm == null || isAdded()) {
            return;
        }
        try {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, "CommonBaseDialog");
            ft.commitNowAllowingStateLoss();
        } catch (Throwable e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Throwable e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.widget_common_loading_dialog, container);
    }


    @Override
    public void onStart() {
        super.onStart();
        // These settings are applied in onStart, once getDialog has created the dialog. Neither
        // the back key nor a touch outside closes it, so only dismiss removes it.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        Bundle args = getArguments();

        if (args != null) {
            CharSequence title = args.getCharSequence(TITLE_KEY);
        }
    }
}
