/*
 * Defines the view and presenter of the serial and finished lists. Each call carries a tab index,
 * so one view can hold several feeds.
 */
package com.ll.fishreader.bookstore.contract;

import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.ui.base.MvpContract;

import java.util.List;

/**
 * The serial and finished lists: one card feed per tab, each from its own channel.
 */
public interface SerialContract {

    interface View extends MvpContract.MvpView {
        void stopRefreshing();

        void onTemplatesRefreshed(int tabIndex, List<TemplateBase> templateList);

        void onTemplatesInserted(int tabIndex, List<TemplateBase> templateList);

        void onDataEmpty();

        /**
         * Both onError and onComplete default to stopRefreshing, so unless a view overrides them,
         * every load ends with stopRefreshing, success or failure.
         */
        @Override
        default void onError() {
            stopRefreshing();
        }

        @Override
        default void onComplete() {
            stopRefreshing();
        }
    }

    interface Presenter extends MvpContract.MvpPresenter<View> {
        void refreshTemplates(int tabIndex, String channel);

        void loadMoreTemplates(int tabIndex, String channel);
    }
}
