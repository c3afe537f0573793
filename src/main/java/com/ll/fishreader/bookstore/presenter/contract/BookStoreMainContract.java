package com.ll.fishreader.bookstore.presenter.contract;

import com.ll.fishreader.modulation.model.bean.activity.RecommendFloatWidgetActivity;
import com.ll.fishreader.ui.base.MvpContract;

/**
 * The store tab: the presenter hands it the floating widget the recommend feed brings.
 */
public interface BookStoreMainContract {

    interface View extends MvpContract.MvpView {
        void showFloatWidget(RecommendFloatWidgetActivity data);
    }

    interface Presenter extends MvpContract.MvpPresenter<MvpContract.MvpView> {
    }
}
