package com.ll.fishreader.ui.base;

/**
 * Creates the presenter that getShowKey returns and attaches this fragment to it in
 * initPresenter, the last hook of the view's creation; detaches it when the view goes.
 */
public abstract class BaseMVPFragment<P extends MvpContract.MvpPresenter> extends BaseReportFragment {

    protected P presenter;

    protected abstract MvpContract.MvpPresenter getShowKey();

    @Override
    protected void initPresenter() {
        presenter = (P) getShowKey();
        presenter.attachView((MvpContract.MvpView) this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }
}
