/*
 * Extra info of a platform-1 ad, kept as the JSON part it is built on.
 */
package com.ak.torch.plak.extra;

import com.ak.torch.base.bean.AdBean;

import org.json.JSONObject;

/**
 * 平台 1 广告的投放信息；isCached 表示广告取自本地缓存
 */
public class SplashAdExtra extends AdBean.Extra {

    public SplashAdExtra(JSONObject json) {
        super(json);
    }
}
