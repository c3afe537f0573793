/*
 * Loads a store page's feed of templates and activities through one ModulationDataLoader, choosing
 * the channel from a gender code. refreshTemplates reloads from the start and replaces both
 * templates and activities in the view. loadMoreTemplates asks the same loader for the next
 * package and appends only its templates. Results arrive on the main thread, and each request ends
 * in onComplete or onError.
 */
package com.ll.fishreader.bookstore.presenter;

import com.ll.fishreader.bookstore.contract.GenderContract;
import com.ll.fishreader.modulation.ModulationDataLoader;
import com.ll.fishreader.ui.base.BasePresenter;
import com.ll.fishreader.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a store page's card feed from its channel, page by page.
 */
public class GenderPresenter extends BasePresenter<GenderContract.View> implements GenderContract.Presenter {
    /**
     * One loader instance is used for every channel this presenter asks for.
     */
    private final ModulationDataLoader dataLoader = new ModulationDataLoader();

    /**
     * Maps 1 to the male channel and 2 to the female channel; any other value (0, -1, 3) falls
     * back to the general index channel.
     */
    private static String channel(int gender) {
        switch (gender) {
            case 1:
                return ModulationDataLoader.FROM_INDEX_MALE;
            case 2:
                return ModulationDataLoader.FROM_INDEX_FEMALE;
            default:
                return ModulationDataLoader.FROM_INDEX;
        }
    }

    @Override
    public void refreshTemplates(int gender) {
        addSubscription(dataLoader.reloadIndexPackage(channel(gender))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(indexPackage -> {
                    view.showTemplates(indexPackage.getTemplateList());
                    // Activities are shown only on a refresh; loadMoreTemplates leaves them
                    // untouched.
                    view.showActivities(indexPackage.getActivityList());
                    view.onComplete();
                }, this::handleError));
    }

    @Override
    public void loadMoreTemplates(int gender) {
        // nextIndexPackage continues from the loader's previous package for this channel, so it
        // follows a refresh on the same channel.
        addSubscription(dataLoader.nextIndexPackage(channel(gender))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(indexPackage -> {
                    view.appendTemplates(indexPackage.getTemplateList());
                    view.onComplete();
                }, this::handleError));
    }

    private void handleError(Throwable throwable) {
        view.onError();
        Logger.e(throwable);
    }
}
