package com.ak.torch.core.track;

import com.ak.torch.base.bean.TrackInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Third-party tracking urls of one ad event, with their macros filled before they are sent.
 */
public abstract class BaseTracker {
    protected int type;
    protected List<String> trackUrls = new ArrayList<>();

    public BaseTracker() {
    }

    public BaseTracker(int type, TrackInfo info) {
        this.type = type;
        if (info != null && info.urls != null) {
            trackUrls.addAll(info.urls);
        }
    }

    /**
     * Replaces every macro of the map in each url of the list, in place.
     */
    protected static void applyMacros(List<String> urls, Map<String, Object> macros) {
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            for (Map.Entry<String, Object> macro : macros.entrySet()) {
                url = url.replace(macro.getKey(), String.valueOf(macro.getValue()));
            }
            urls.set(i, url);
        }
    }

    public abstract void track();
}
