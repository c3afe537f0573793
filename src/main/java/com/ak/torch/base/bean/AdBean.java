package com.ak.torch.base.bean;

import com.ak.base.log.Logger;
import com.ak.base.net.BaseRequest;
import com.ak.base.net.NetCallback;
import com.ak.base.net.NetRequest;
import com.ak.base.net.RequestDispatcher;
import com.ak.base.net.RequestTask;
import com.ak.base.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad as its JSON gives it. The parts are read from the objects "app" (getInfo), "spec",
 * "ad" (getAdInfo), "slot" (getSpaceInfo), "extra", "creative" and "data"; the
 * report fields from the top level (see TkBean).
 */
public class AdBean {
    protected final JSONObject json;
    private final TkBean tkBean;
    private final Info info;
    private final Detail detail;

    public AdBean(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
        this.tkBean = new TkBean(this.json);
        this.info = new Info(part("app"));
        this.detail = new Detail(part("ad"));
    }

    protected final JSONObject part(String name) {
        JSONObject object = json.optJSONObject(name);
        return object == null ? new JSONObject() : object;
    }

    public TkBean getTkBean() {
        return tkBean;
    }

    public Info getInfo() {
        return info;
    }

    public Spec getSpec() {
        return new Spec(part("spec"));
    }

    public Detail getAdInfo() {
        return detail;
    }

    public SlotInfo getSpaceInfo() {
        return new SlotInfo(part("slot"));
    }

    public Extra getExtra() {
        return new Extra(part("extra"));
    }

    public Creative getCreative() {
        return new Creative(part("creative"));
    }

    public AdData getData() {
        return tkBean.getData();
    }

    public JSONObject toJson() {
        return json;
    }

    /**
     * The promoted app: its package, mode (0 web, 1 download, 2 other), key, deep link and
     * component, its ecpm, and whether it was opened.
     */
    public static class Info {
        private final JSONObject json;
        private final AppBean appBean;
        private final DeepLink deepLink;
        private int launchState;

        Info(JSONObject json) {
            this.json = json;
            this.appBean = new AppBean(json);
            JSONObject link = json.optJSONObject("deeplink");
            this.deepLink = new DeepLink(link == null ? new JSONObject() : link);
        }

        public AppBean getAppBean() {
            return appBean;
        }

        /**
         * The package the app runs as.
         */
        public String getContext() {
            return appBean.packageName;
        }

        public int getMode() {
            return json.optInt("mode");
        }

        public String getAppKey() {
            return json.optString("appkey");
        }

        public DeepLink getDeepLink() {
            return deepLink;
        }

        public String getComponentName() {
            return json.optString("component");
        }

        public boolean hasComponent() {
            return json.has("component");
        }

        public int getEcpm() {
            return json.optInt("ecpm");
        }

        public void markOpened() {
            launchState = 1;
        }

        public void markFailed() {
            launchState = -1;
        }

        /**
         * 1 after a launch of the app, -1 after a failed one, 0 before.
         */
        public int getLaunchState() {
            return launchState;
        }
    }

    /**
     * A deep link: type 1 is a phone number to dial.
     */
    public static class DeepLink {
        public final int type;
        public final String url;

        DeepLink(JSONObject json) {
            this.type = json.optInt("type");
            this.url = json.optString("url");
        }
    }

    /**
     * How the ad is shown: the app name, the position and the payload sent with its reports.
     */
    public static class Spec {
        private final JSONObject json;

        Spec(JSONObject json) {
            this.json = json;
        }

        public String getAppName() {
            return json.optString("appname");
        }

        public int getPosition() {
            return json.optInt("position");
        }

        public JSONObject getPayload() {
            JSONObject payload = json.optJSONObject("payload");
            return payload == null ? new JSONObject() : payload;
        }
    }

    /**
     * The ad itself: its id, click type, trackers and the url its events are reported to.
     */
    public static class Detail {
        private final JSONObject json;
        private final Trackers trackers;

        Detail(JSONObject json) {
            this.json = json;
            JSONObject t = json.optJSONObject("trackers");
            this.trackers = new Trackers(t == null ? new JSONObject() : t);
        }

        public String getAdId() {
            return json.optString("adid");
        }

        public int getClickType() {
            return json.optInt("clicktype");
        }

        public Trackers getTrackers() {
            return trackers;
        }

        /**
         * Posts the event to the ad's report url as {"path": ..., "data": ...}; without a url
         * nothing is sent.
         */
        public void report(ReportEvent event) {
            String url = json.optString("report_url");
            if (url.isEmpty()) {
                return;
            }
            JSONObject body = new JSONObject();
            JsonUtils.put(body, "path", event.path);
            JsonUtils.put(body, "data", event.data);
            RequestTask task = new RequestTask(new NetRequest(url, body.toString()));
            task.setCallback(new NetCallback() {
                @Override
                public void onStart(BaseRequest request) {
                }

                @Override
                public void onSuccess(int stateCode, byte[] data) {
                }

                @Override
                public void onFailure(BaseRequest request, int stateCode) {
                    Logger.debug("report failed:" + stateCode);
                }

                @Override
                public void onError(BaseRequest request, Throwable t, String msg) {
                    Logger.debug("report error:" + msg);
                }
            });
            RequestDispatcher.getInstance().execute(task);
        }
    }

    /**
     * The download and install tracking urls; the lists may be rewritten in place.
     */
    public static class Trackers {
        private final List<String> downloadStart;
        private final List<String> downloadComplete;
        private final List<String> installComplete;

        Trackers(JSONObject json) {
            downloadStart = list(json.optJSONArray("dl_start"));
            downloadComplete = list(json.optJSONArray("dl_complete"));
            installComplete = list(json.optJSONArray("install_complete"));
        }

        private static List<String> list(JSONArray array) {
            List<String> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.optString(i));
                }
            }
            return list;
        }

        public List<String> getDownloadStartUrls() {
            return downloadStart;
        }

        public List<String> getDownloadCompleteUrls() {
            return downloadComplete;
        }

        public List<String> getInstallCompleteUrls() {
            return installComplete;
        }
    }

    /**
     * The slot the ad fills: its id, type (3 is a view of its own size), the host's ad space id
     * and the preload state.
     */
    public static class SlotInfo {
        private final JSONObject json;

        SlotInfo(JSONObject json) {
            this.json = json;
        }

        public String getSlotId() {
            return json.optString("id");
        }

        public int getSlotType() {
            return json.optInt("type");
        }

        public String getAdSpaceId() {
            return json.optString("adspaceid");
        }

        public int getPreloadState() {
            return json.optInt("preload");
        }
    }

    /**
     * Delivery facts: the day the ad is valid for (yyyy-MM-dd), action and download types, the
     * app, whether its assets are cached, and its ad, order and version ids.
     */
    public static class Extra {
        private final JSONObject json;

        protected Extra(JSONObject json) {
            this.json = json;
        }

        public String getValidDate() {
            return json.optString("valid_date");
        }

        public int getActionType() {
            return json.optInt("action_type");
        }

        public int getDownloadType() {
            return json.optInt("download_type");
        }

        public AppBean getAppInfo() {
            return new AppBean(json.optJSONObject("app"));
        }

        public boolean isCached() {
            return json.optBoolean("cached");
        }

        public String getAdId() {
            return json.optString("adid");
        }

        public String getOrderId() {
            return json.optString("orderid");
        }

        public String getVersion() {
            return json.optString("version");
        }
    }

    /**
     * The creative (images, video, texts).
     */
    public static class Creative {
        private final JSONObject json;

        Creative(JSONObject json) {
            this.json = json;
        }

        /**
         * The creative; a copy when asked.
         */
        public JSONObject toJson(boolean copy) {
            if (!copy) {
                return json;
            }
            try {
                return new JSONObject(json.toString());
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }
}
