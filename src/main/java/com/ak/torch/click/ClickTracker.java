/*
 * Sends a click request for an ad and handles the reply. performClick builds a NetRequest from the
 * first URL only and dispatches it as a ClickRequestTask or a plain RequestTask, depending on the
 * ad's click type; clickCallback receives the network result. The package-level static helpers
 * work on a tracker passed in: handleClickResponse writes the click id into the download and
 * install tracking URLs and hands the destination link to the registered ClickCallback, while
 * reportClickPath and createErrorReport build reports tied to the ad.
 */
package com.ak.torch.click;

import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.base.net.ClickRequestTask;
import com.ak.base.net.NetCallback;
import com.ak.base.net.NetRequest;
import com.ak.base.net.RequestDispatcher;
import com.ak.base.net.RequestTask;
import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.bean.ReportEvent;
import com.ak.torch.base.settings.ReportCodes;
import com.ak.torch.core.track.ReportEntry;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClickTracker {
    private List<String> urls;
    AdBean adData;
    ClickCallback callback;
    /**
     * Read once from the ad info in the constructor. 0 and 1 select the task type in performClick;
     * any other value sends nothing.
     */
    int clickType;
    /**
     * Created at field initialisation with this tracker, so every request this tracker dispatches
     * shares this one callback.
     */
    private NetCallback clickCallback = new ClickResponseCallback(this);

    public interface ClickCallback {
        void onStart();

        void onSuccess(String resultStr, String clickId);
    }

    public ClickTracker(AdBean adBean, List<String> urls) {
        this.adData = adBean;
        this.urls = urls;
        clickType = adData.getAdInfo().getClickType();
    }

    /**
     * The path is stored twice: on the event itself and inside its JSON data object.
     */
    static void reportClickPath(ClickTracker tracker, String path) {
        JSONObject object = new JSONObject();
        JsonUtils.put(object, "path", path);
        ReportEvent event = new ReportEvent();
        event.path = path;
        event.data = object;
        tracker.adData.getAdInfo().report(event);
    }

    static void handleClickResponse(ClickTracker tracker, JSONObject object) throws JSONException {
        String ret = object.optString("ret");
        // Only a ret of exactly "0" is handled. Any other value, or a missing ret, leaves the URLs
        // untouched and fires no callback. A ret of "0" without a data object throws JSONException
        // to the caller.
        if (!TextUtils.isEmpty(ret) && ret.equals("0")) {
            JSONObject data = object.getJSONObject("data");
            String clickId = data.optString("clickid");
            // Each tracking list gets its own action id (5, 7, 6) together with the shared click
            // id. The lists are rewritten in place, so later requests from them carry these
            // values.
            replaceMacros(tracker.adData.getAdInfo().getTrackers().getDownloadStartUrls(), "5", clickId);
            replaceMacros(tracker.adData.getAdInfo().getTrackers().getDownloadCompleteUrls(), "7", clickId);
            replaceMacros(tracker.adData.getAdInfo().getTrackers().getInstallCompleteUrls(), "6", clickId);
            String dstLink = data.optString("dstlink");
            ClickCallback callback = tracker.callback;
            if (callback != null) {
                // onSuccess receives dstlink, which optString turns into an empty string when the
                // key is absent.
                callback.onSuccess(dstLink, clickId);
            }
        }
    }

    /**
     * Only builds the entry, tagged with the ad id and slot id; sending it is left to the caller.
     */
    static ReportEntry createErrorReport(ClickTracker tracker, String message) {
        return new ReportEntry(12010005, message)
                .setAdId(tracker.adData.getAdInfo().getAdId())
                .setSlotId(tracker.adData.getSpaceInfo().getSlotId());
    }

    public final ClickTracker setCallback(ClickCallback callback) {
        this.callback = callback;
        return this;
    }

    public final void performClick() {
        List<String> clickUrls = urls;
        NetRequest request = null;
        // only the first url is requested
        if (clickUrls != null && clickUrls.size() > 0) {
            String url = clickUrls.get(0);
            request = new NetRequest(url, "");
            request.prepare();
            request.configure();
            request.setReadTimeout(ReportCodes.DEFAULT_TIMEOUT);
            request.setConnectTimeout(ReportCodes.DEFAULT_TIMEOUT);
        }

        if (request != null) {
            RequestTask task = null;
            // Only click types 0 and 1 create a task; for any other type the request is prepared
            // but never dispatched.
            switch (clickType) {
                case 0:
                    task = new ClickRequestTask(request);
                    break;
                case 1:
                    task = new RequestTask(request);
                    break;
            }

            if (task != null) {
                task.setCallback(clickCallback);
                RequestDispatcher.getInstance().execute(task);
            }

        } else {
            // Reached when urls is null or empty. Nothing is sent and no callback fires.
            Logger.log("clickUp Property null");
        }
    }

    /**
     * Every occurrence of both tokens in each entry is replaced and the result is stored back, so
     * the list must be mutable.
     */
    static void replaceMacros(List<String> list, String actionId, String clickId) {
        for (int i = 0; i < list.size(); i++) {
            String replaced = list.get(i).replace("__ACTION_ID__", actionId);
            list.set(i, replaced.replace("__CLICK_ID__", clickId));
        }
    }

}
