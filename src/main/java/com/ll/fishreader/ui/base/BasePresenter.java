/*
 * Keeps the view that is currently attached and the presenter's subscriptions. detachView disposes
 * the subscriptions and drops the view, after which the presenter can be attached to a view again.
 */
package com.ll.fishreader.ui.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the attached view and the presenter's subscriptions; detachView disposes them all.
 */
public class BasePresenter<V extends MvpContract.MvpView> implements MvpContract.MvpPresenter<V> {

    protected V view;
    protected CompositeDisposable disposables;

    protected void addSubscription(Disposable disposable) {
        // The container is created on first use, and again after detachView has nulled it, so
        // subscriptions added after a reattach are still tracked.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        if (disposables != null) {
            // A disposed CompositeDisposable rejects new items, so it is replaced on the next
            // addSubscription rather than reused.
            disposables.dispose();
            disposables = null;
        }
        view = null;
    }
}
