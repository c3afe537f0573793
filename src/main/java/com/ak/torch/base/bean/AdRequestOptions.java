package com.ak.torch.base.bean;

/**
 * Options of one ad request; init() resets them to one ad.
 */
public class AdRequestOptions {
    private int adCount;

    public void init() {
        adCount = 1;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getAdCount() {
        return adCount;
    }
}
