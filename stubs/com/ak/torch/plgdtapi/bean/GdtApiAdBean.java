/*
 * Stands in for the GDT API platform adapter of the ad SDK (com.ak.torch.plgdtapi.bean), an adapter to an ad network that
 * is not available here: its ad data, read like the SDK's own.
 */
package com.ak.torch.plgdtapi.bean;

import com.ak.torch.base.bean.AdBean;

import org.json.JSONObject;

public class GdtApiAdBean extends AdBean {

    public GdtApiAdBean(JSONObject json) {
        super(json);
    }
}
