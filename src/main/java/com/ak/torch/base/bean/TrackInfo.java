package com.ak.torch.base.bean;

import java.util.List;

/**
 * The tracking urls of one tracker.
 */
public class TrackInfo {
    public List<String> urls;

    public TrackInfo(List<String> urls) {
        this.urls = urls;
    }
}
