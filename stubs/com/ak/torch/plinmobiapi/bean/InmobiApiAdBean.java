/*
 * Stands in for the InMobi API platform adapter of the ad SDK (com.ak.torch.plinmobiapi.bean), an adapter to an ad network that
 * is not available here: its ad data, read like the SDK's own.
 */
package com.ak.torch.plinmobiapi.bean;

import com.ak.torch.base.bean.AdBean;

import org.json.JSONObject;

public class InmobiApiAdBean extends AdBean {

    public InmobiApiAdBean(JSONObject json) {
        super(json);
    }
}
