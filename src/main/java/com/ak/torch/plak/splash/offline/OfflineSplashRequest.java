/*
 * Request step of an offline splash fetch. load ignores the AdInfo it receives and builds a fresh
 * one of type 7 for the controller's ad space. That AdInfo asks for one ad from vendor 1 with the
 * encoded app key and space id, and is sent through SplashListRequester with the device id as the
 * tag. This request is passed as the RequestConfig, so the resulting AdBean list comes back to its
 * own callback methods.
 */
package com.ak.torch.plak.splash.offline;

import com.ak.base.utils.DeviceUtils;
import com.ak.torch.base.codec.KeyCodec;
import com.ak.torch.base.settings.ReportCodes;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.AdRequestOptions;
import com.ak.torch.base.bean.StrategyResult;
import com.ak.torch.core.request.BaseRequest;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.plak.splash.loader.SplashListRequester;

import java.util.List;

final class OfflineSplashRequest extends BaseRequest<List<AdBean>> {
    private OfflineSplashTask task;

    OfflineSplashRequest(OfflineSplashTask offlineSplashTask, AdInfo adInfo) {
        super(adInfo);
        this.task = offlineSplashTask;
    }

    @Override
    // com.ak.torch.core.request.BaseRequest
    protected final void load(AdInfo adInfo, RequestConfig.Result<List<AdBean>> result) {
        // Repeats the setup in OfflineSplashTask.execute, so both must change together.
        AdInfo adInfo2 = new AdInfo(7);
        adInfo2.setAdSpace(this.task.controller.adSpace);
        AdRequestOptions adRequestOptions = new AdRequestOptions();
        adRequestOptions.init();
        adRequestOptions.setAdCount(1);
        adInfo2.setOptions(adRequestOptions);
        StrategyResult strategyResult = new StrategyResult();
        strategyResult.setVendorId(1);
        strategyResult.setAppKey(KeyCodec.encode(ReportCodes.appKey, "^ag{1}"));
        strategyResult.setSpaceId(KeyCodec.encode(this.task.controller.adSpace.getmAdSpaceId(), "^ag{1}"));
        adInfo2.applyResult(strategyResult);
        new SplashListRequester(adInfo2, DeviceUtils.getDeviceId(), this).request();
    }
}
