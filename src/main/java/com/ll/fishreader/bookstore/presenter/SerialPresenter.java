/*
 * Keeps one ModulationDataLoader per channel string, created on first use, so each tab's channel
 * is refreshed and paged independently of the others. Both methods fetch on an IO thread and
 * deliver on the main thread, tagged with the caller's tab index. Each request ends in
 * stopRefreshing or onError.
 */
package com.ll.fishreader.bookstore.presenter;

import com.ll.fishreader.bookstore.contract.SerialContract;
import com.ll.fishreader.modulation.ModulationDataLoader;
import com.ll.fishreader.ui.base.BasePresenter;
import com.ll.fishreader.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the serial or finished card feeds, each channel paged on its own.
 */
public class SerialPresenter extends BasePresenter<SerialContract.View> implements SerialContract.Presenter {
    /**
     * Keyed by channel string. The map only grows, and it is read and written on the calling
     * thread, since loader() runs before subscribeOn takes effect.
     */
    private final Map<String, ModulationDataLoader> dataLoaders = new HashMap<>();

    /**
     * Returns the same loader for the same channel on every call, creating and storing it the
     * first time. For example, "serial" then "finished" yields two loaders, and a second "serial"
     * reuses the first.
     */
    private ModulationDataLoader loader(String channel) {
        ModulationDataLoader loader = dataLoaders.get(channel);
        if (loader == null) {
            loader = new ModulationDataLoader();
            dataLoaders.put(channel, loader);
        }
        return loader;
    }

    @Override
    public void refreshTemplates(int tabIndex, String channel) {
        addSubscription(loader(channel).reloadIndexPackage(channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(indexPackage -> {
                    // An empty refresh still reaches onTemplatesRefreshed with the empty list
                    // after onDataEmpty, so the tab's old templates are replaced.
                    if (indexPackage.getTemplateList().isEmpty()) {
                        view.onDataEmpty();
                    }
                    view.onTemplatesRefreshed(tabIndex, indexPackage.getTemplateList());
                    view.stopRefreshing();
                }, this::handleError));
    }

    @Override
    public void loadMoreTemplates(int tabIndex, String channel) {
        addSubscription(loader(channel).nextIndexPackage(channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(indexPackage -> {
                    // Next-page templates are handed over with the tab index so the view can
                    // insert them into the right tab.
                    view.onTemplatesInserted(tabIndex, indexPackage.getTemplateList());
                    view.stopRefreshing();
                }, this::handleError));
    }

    private void handleError(Throwable throwable) {
        view.onError();
        Logger.e(throwable);
    }
}
