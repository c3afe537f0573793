package com.ll.fishreader.modulation.model.remote;

import a.a.ak;
import a.a.c_2;

import com.ll.fishreader.net.api.ApiClientFactory;
import com.ll.fishreader.modulation.model.bean.packages.ModulationIndexPackage;
import com.ll.fishreader.modulation.model.bean.packages.ModulationRemainingTask;

import e.t;

/**
 * Lazily created single instance holding the client from ApiClientFactory.getAppRetrofit and the
 * HomepageApi built from it.
 */
public class ModulationRepository {

    private static ModulationRepository instance;

    private t appHttpRetrofit;

    private HomepageApi homepageApi;

    private ModulationRepository() {
        appHttpRetrofit = ApiClientFactory.getAppRetrofit();
        homepageApi = appHttpRetrofit.a(HomepageApi.class);
    }

    public static ModulationRepository getInstance() {
        if (instance == null) {
            instance = new ModulationRepository();
        }
        return instance;
    }

    @Deprecated
    public ak<ModulationIndexPackage> getModulationIndex() {
        return homepageApi.getModulationIndex();
    }

    /**
     * "src" is always the same constant here, so callers cannot choose it.
     */
    public ak<ModulationIndexPackage> getModulationIndex(String from, int action_type, int action_page, int page, int action_num) {
        return homepageApi.getModulationIndex(from, "yyzhuishu", action_type, action_page, page, action_num);
    }

    public ak<ModulationRemainingTask> getModulationRemainingTask(String m2, String uid) {
        return homepageApi.getRemainingTask(m2, uid);
    }

    public ak<ModulationIndexPackage> getModulationView(String from, int action_type, int action_page, int page, int action_num) {
        // Besides the fixed "src", this also fixes the "ch" container id to a constant.
        return homepageApi.getModulationView(from, "yyzhuishu", action_type, action_page, page, action_num, "300001");
    }

    public void upgradeSexInfo(String sex, String m2) {
        homepageApi.upgradeSexInfo(sex, m2);
    }

    public c_2 upgradeUserInterestTagInfo(String tagIds) {
        return homepageApi.upgradeUserInterestTagInfo(tagIds);
    }
}
