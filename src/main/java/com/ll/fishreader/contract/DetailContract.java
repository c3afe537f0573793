/*
 * Pairs a detail view that renders one BookStoreData with a presenter whose loadDetail call
 * produces it.
 */
package com.ll.fishreader.contract;

import com.ll.fishreader.model.bean.store.BookStoreData;
import com.ll.fishreader.ui.base.MvpContract;

public interface DetailContract {

    interface DetailView extends MvpContract.MvpView {
        void showDetail(BookStoreData data);
    }

    interface DetailPresenter extends MvpContract.MvpPresenter<DetailView> {
        void loadDetail();
    }
}
