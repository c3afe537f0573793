package com.ll.fishreader.bookstore.contract;

import com.ll.fishreader.modulation.model.bean.activity.AbstractActivity;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.ui.base.MvpContract;

import java.util.List;

/**
 * A card feed page of the store: gender 0 is the recommend feed, 1 male, 2 female.
 */
public interface GenderContract {

    interface View extends MvpContract.MvpView {
        void showTemplates(List<TemplateBase> data);

        void appendTemplates(List<TemplateBase> data);

        /**
         * The activities that came with the first page of the feed.
         */
        default void showActivities(List<AbstractActivity> activities) {
        }
    }

    interface Presenter extends MvpContract.MvpPresenter<View> {
        void refreshTemplates(int gender);

        void loadMoreTemplates(int gender);
    }
}
