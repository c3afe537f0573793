/*
 * One instance serves one request: start() builds the request from the provider and gives this
 * object to the dispatcher as its callback, and the callback methods turn the outcome into
 * listener calls. A readable success reply with code 0 and at least one ad ends in onSuccess;
 * every other path ends in onError, each with its own code. Experiment ids, when present, reach
 * the listener before either.
 */
package com.ak.torch.core.fetch;

import com.ak.base.net.BaseRequest;
import com.ak.base.net.NetCallback;
import com.ak.base.net.RequestDispatcher;
import com.ak.base.net.RequestTask;
import com.ak.torch.base.b.RequestProvider;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.callback.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends an ad list request to the ad server and reads the reply {"code", "msg", "data": {"ads",
 * "exp_ids"}}: the experiment ids are passed on first, then the ads or the error.
 */
public final class AdRequest implements NetCallback {
    private final RequestProvider params;
    private final ResponseListener listener;

    public AdRequest(RequestProvider params, ResponseListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void start() {
        RequestTask task = new RequestTask(params.createRequest());
        task.setCallback(this);
        RequestDispatcher.getInstance().execute(task);
    }

    @Override
    public void onStart(BaseRequest request) {
    }

    @Override
    public void onSuccess(int stateCode, byte[] data) {
        List<AdBean> ads = new ArrayList<>();
        try {
            JSONObject reply = new JSONObject(new String(data, "UTF-8"));
            JSONObject body = reply.optJSONObject("data");
            // The ids are sent before the code check, so the listener gets them even with an error
            // reply.
            if (body != null && body.optJSONObject("exp_ids") != null) {
                listener.onExpIds(body.optJSONObject("exp_ids"));
            }
            // A missing code reads as -1, so a reply without one is reported as error -1 with its
            // msg.
            if (reply.optInt("code", -1) != 0) {
                listener.onError(reply.optInt("code", -1), reply.optString("msg"));
                return;
            }
            // With code 0 but no data or no ads array the loop adds nothing, and the empty-list
            // error below is raised.
            JSONArray list = body == null ? null : body.optJSONArray("ads");
            for (int i = 0; list != null && i < list.length(); i++) {
                // getJSONObject throws on an entry that is not an object, which sends the whole
                // reply to the parse error and drops any ads read so far.
                ads.add(new AdBean(list.getJSONObject(i)));
            }
        } catch (Exception e) {
            // Any exception while reading the reply, from a body that is not JSON to a failing
            // entry, maps to 11000003.
            listener.onError(11000003, "JSON解析错误");
            return;
        }
        if (ads.isEmpty()) {
            listener.onError(11000002, "广告数据为空");
        } else {
            listener.onSuccess(ads);
        }
    }

    @Override
    public void onFailure(BaseRequest request, int stateCode) {
        // The HTTP status itself becomes the error code, so a 404 arrives as onError(404, "http
        // status 404").
        listener.onError(stateCode, "http status " + stateCode);
    }

    @Override
    public void onError(BaseRequest request, Throwable t, String msg) {
        // Exchange errors use 11000004, the same code BridgeDispatcher gives a request timeout;
        // the throwable is not passed on.
        listener.onError(11000004, msg);
    }
}
