package com.ak.torch.base.bean;

/**
 * The platform a strategy picked for a request: the vendor (platform id), its app key, the space
 * id on that platform and the ad count.
 */
public class StrategyResult {
    private int vendorId;
    private String appKey;
    private String spaceId;
    private int adCount;

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getAdCount() {
        return adCount;
    }
}
