package com.ll.fishreader.ui.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ll.freereader4.R;

/**
 * Sets the layout, binds the views and then runs the screen's hooks in this order: initData,
 * initToolbar (when the layout has a toolbar), getTimeKey (status bar), getShowKey (widgets),
 * initListeners, afterCreate (first loads). Subscriptions added here are disposed with the screen.
 */
public abstract class BaseRxActivity extends BaseReportActivity {

    protected CompositeDisposable disposables;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initData(savedInstanceState);
        // A screen that finishes in initData (e.g. missing extras) skips the remaining hooks.
        if (isFinishing()) return;
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            initToolbar(toolbar);
        }
        getTimeKey();
        getShowKey();
        initListeners();
        afterCreate();
    }

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initToolbar(Toolbar toolbar) {
    }

    protected void getTimeKey() {
    }

    protected void getShowKey() {
    }

    protected void initListeners() {
    }

    protected void afterCreate() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
        unbinder.unbind();
    }
}
