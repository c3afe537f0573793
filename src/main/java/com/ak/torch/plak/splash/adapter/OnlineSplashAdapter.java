/*
 * A platform-1 splash ad whose linked image comes from the content's linkedimg key.
 */
package com.ak.torch.plak.splash.adapter;

import android.text.TextUtils;

import com.ak.torch.base.adapter.LinkedNativeAdapter;
import com.ak.torch.base.bean.AdBean;

/**
 * 平台 1 的开屏广告：带一张开屏图（linkedimg，网络地址或 file:// 本地文件）
 */
public class OnlineSplashAdapter extends OfflineNativeAdapter implements LinkedNativeAdapter {

    public OnlineSplashAdapter(AdBean adBean, int cacheType) {
        super(adBean, cacheType);
    }

    @Override
    public String getLinkedImage() {
        // A missing key reads as an empty string, never null, so isLinked is false for it.
        return getContent().optString("linkedimg", "");
    }

    @Override
    public boolean isLinked() {
        return !TextUtils.isEmpty(getLinkedImage());
    }
}
