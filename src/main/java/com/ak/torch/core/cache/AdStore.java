package com.ak.torch.core.cache;

import com.ak.torch.base.bean.AdBean;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads handed out, by their key, so a later click or player finds the ad's data.
 */
public final class AdStore {
    private static final ConcurrentHashMap<String, AdBean> beans = new ConcurrentHashMap<>();

    private AdStore() {
    }

    public static void save(AdBean adBean) {
        beans.put(adBean.getTkBean().getKey(), adBean);
    }

    public static AdBean get(String key) {
        return key == null ? null : beans.get(key);
    }
}
