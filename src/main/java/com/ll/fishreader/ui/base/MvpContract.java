package com.ll.fishreader.ui.base;

/**
 * The two sides of every screen's MVP contract: the view reports the end of a request through
 * onError or onComplete, and the presenter is attached to one view at a time.
 */
public interface MvpContract {

    interface MvpView {
        void onError();

        void onComplete();
    }

    interface MvpPresenter<V extends MvpView> {
        void attachView(V view);

        void detachView();
    }
}
