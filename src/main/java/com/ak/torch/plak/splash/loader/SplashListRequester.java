/*
 * Starts one splash AdRequest for an ad space and hands the response to a SplashListCallback built
 * with this requester, which reports a list of AdBean through a RequestConfig. The callback field
 * is package-visible. The tag fills the second SplashRequestParams slot, and OfflineSplashRequest
 * passes the device id there.
 */
package com.ak.torch.plak.splash.loader;

import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.core.fetch.AdRequest;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.core.request.Requester;
import com.ak.torch.plak.params.SplashRequestParams;

import java.util.List;

public final class SplashListRequester implements Requester {
    private AdInfo adSpace;
    private String tag;
    RequestConfig<List<AdBean>> callback;

    public SplashListRequester(AdInfo adInfo, String tag, RequestConfig<List<AdBean>> callback) {
        this.adSpace = adInfo;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public final void request() {
        new AdRequest(new SplashRequestParams(this.adSpace, this.tag), new SplashListCallback(this)).start();
    }
}
