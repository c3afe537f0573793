package com.ak.torch.base.callback;

import com.ak.torch.base.bean.AdBean;

import org.json.JSONObject;

import java.util.List;

/**
 * Answers of an ad list request: the ads, an error, and the experiment ids of the reply.
 */
public interface ResponseListener {
    void onSuccess(List<AdBean> ads);

    void onError(int code, String message);

    void onExpIds(JSONObject json);
}
