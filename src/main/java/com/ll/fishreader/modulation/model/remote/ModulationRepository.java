/*
 * Lazily created singleton that builds HomepageApi from the app's Retrofit client and forwards
 * calls to it. It fixes "src" for the home requests and also "ch" for view requests. Most methods
 * return the Rx type unsubscribed, so callers pick schedulers and trigger the request.
 * upgradeSexInfo subscribes by itself.
 */
package com.ll.fishreader.modulation.model.remote;

import io.reactivex.Single;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import com.ll.fishreader.net.api.ApiClientFactory;
import com.ll.fishreader.modulation.model.bean.packages.ModulationIndexPackage;
import com.ll.fishreader.modulation.model.bean.packages.ModulationRemainingTask;

import retrofit2.Retrofit;

public class ModulationRepository {

    private static ModulationRepository instance;

    private Retrofit appHttpRetrofit;

    private HomepageApi homepageApi;

    private ModulationRepository() {
        appHttpRetrofit = ApiClientFactory.getAppRetrofit();
        homepageApi = appHttpRetrofit.create(HomepageApi.class);
    }

    /**
     * The instance is built on the first call, and that call also creates the Retrofit service.
     */
    public static ModulationRepository getInstance() {
        if (instance == null) {
            instance = new ModulationRepository();
        }
        return instance;
    }

    @Deprecated
    public Single<ModulationIndexPackage> getModulationIndex() {
        return homepageApi.getModulationIndex();
    }

    public Single<ModulationIndexPackage> getModulationIndex(String from, int action_type, int action_page, int page, int action_num) {
        // Callers cannot choose src; it is always "yyzhuishu" here.
        return homepageApi.getModulationIndex(from, "yyzhuishu", action_type, action_page, page, action_num);
    }

    public Single<ModulationRemainingTask> getModulationRemainingTask(String m2, String uid) {
        return homepageApi.getRemainingTask(m2, uid);
    }

    public Single<ModulationIndexPackage> getModulationView(String from, int action_type, int action_page, int page, int action_num) {
        // Same as getModulationIndex, with the container id fixed to "300001" as the "ch"
        // parameter.
        return homepageApi.getModulationView(from, "yyzhuishu", action_type, action_page, page, action_num, "300001");
    }

    /**
     * Fire-and-forget: it runs on the io scheduler and onErrorComplete turns any error into
     * completion, so the caller gets neither a result nor a failure.
     */
    public void upgradeSexInfo(String sex, String m2) {
        homepageApi.upgradeSexInfo(sex, m2)
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe();
    }

    /**
     * The Completable is returned unsubscribed, so no request is sent until the caller subscribes.
     */
    public Completable upgradeUserInterestTagInfo(String tagIds) {
        return homepageApi.upgradeUserInterestTagInfo(tagIds);
    }
}
