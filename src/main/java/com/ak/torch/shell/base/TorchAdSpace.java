/*
 * Holds the host's ad space id, fixed at construction.
 */
package com.ak.torch.shell.base;

/**
 * 广告位：宿主申请的广告位 id
 */
public class TorchAdSpace {
    private final String mAdSpaceId;

    public TorchAdSpace(String adSpaceId) {
        this.mAdSpaceId = adSpaceId;
    }

    public String getmAdSpaceId() {
        return mAdSpaceId;
    }
}
