package com.ak.torch.base.bean;

import com.ak.torch.shell.base.TorchAdSpace;

/**
 * One ad request as it goes to a platform: the source type (7 for splash), the host's ad space,
 * the options, and the platform the strategy applied (platform id, app key, space id on that
 * platform, ad count).
 */
public class AdInfo {
    private final int sourceType;
    private TorchAdSpace adSpace;
    private AdRequestOptions options;
    private boolean experiment;
    private int platform;
    private String appKey = "";
    private String placeId = "";
    private int adCount;
    private int loadType;
    private int timeout = 3000;

    public AdInfo(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setAdSpace(TorchAdSpace adSpace) {
        this.adSpace = adSpace;
    }

    public TorchAdSpace getAdSpace() {
        return adSpace;
    }

    /**
     * The host's ad space id.
     */
    public String getSpaceId() {
        return adSpace == null ? "" : adSpace.getmAdSpaceId();
    }

    public void setOptions(AdRequestOptions options) {
        this.options = options;
    }

    public void setExperiment(boolean experiment) {
        this.experiment = experiment;
    }

    public boolean isExperiment() {
        return experiment;
    }

    /**
     * Points this request at the platform of the result.
     */
    public void applyResult(StrategyResult result) {
        this.platform = result.getVendorId();
        this.appKey = result.getAppKey();
        this.placeId = result.getSpaceId();
        this.adCount = result.getAdCount();
    }

    public int getPlatform() {
        return platform;
    }

    /**
     * The space id on the platform.
     */
    public String getPlaceId() {
        return placeId;
    }

    public PlatformConfig getPlatformConfig() {
        return new PlatformConfig(String.valueOf(platform), appKey, placeId);
    }

    /**
     * The ad count the strategy or the options ask for, else the default.
     */
    public int getAdCount(int defaultCount) {
        if (adCount > 0) {
            return adCount;
        }
        if (options != null && options.getAdCount() > 0) {
            return options.getAdCount();
        }
        return defaultCount;
    }

    public int getLoadType() {
        return loadType;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * The request to send: a copy when asked, so later changes to this one do not reach it.
     */
    public AdInfo buildRequest(boolean copy) {
        if (!copy) {
            return this;
        }
        AdInfo request = new AdInfo(sourceType);
        request.adSpace = adSpace;
        request.options = options;
        request.experiment = experiment;
        request.platform = platform;
        request.appKey = appKey;
        request.placeId = placeId;
        request.adCount = adCount;
        request.loadType = loadType;
        request.timeout = timeout;
        return request;
    }

    /**
     * The platform's keys: the platform id, its app id and the code id of the space.
     */
    public static class PlatformConfig {
        private final String plcId;
        private final String appId;
        private final String codeId;

        PlatformConfig(String plcId, String appId, String codeId) {
            this.plcId = plcId;
            this.appId = appId;
            this.codeId = codeId;
        }

        public String getPlcId() {
            return plcId;
        }

        public String getPlcKey() {
            return appId;
        }

        public String getAppId() {
            return appId;
        }

        public String getCodeId() {
            return codeId;
        }
    }
}
