package com.ll.fishreader.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Creates the presenter and attaches this screen to it before the hooks of BaseRxActivity run, so
 * afterCreate can already load through it; detaches it on destroy.
 */
public abstract class BaseMVPActivity<P extends MvpContract.MvpPresenter> extends BaseRxActivity {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
        presenter.attachView((MvpContract.MvpView) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
