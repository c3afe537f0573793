/*
 * Ad data of platform 1, whose extra is read as a SplashAdExtra.
 */
package com.ak.torch.plak.bean;

import com.ak.torch.base.bean.AdBean;
import com.ak.torch.plak.extra.SplashAdExtra;

import org.json.JSONObject;

/**
 * 平台 1（SDK 自有广告）的广告数据
 */
public class AkAdBean extends AdBean {

    public AkAdBean(JSONObject json) {
        super(json);
    }

    @Override
    public SplashAdExtra getExtra() {
        // A new SplashAdExtra is built over the extra part on every call.
        return new SplashAdExtra(part("extra"));
    }
}
