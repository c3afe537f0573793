package com.ak.torch.base.settings;

/**
 * The SDK's settings: the app key, channel and modes the host gives at init, the request
 * defaults and the report tags of ad requests.
 */
public final class ReportCodes {
    /**
     * Timeout of the SDK's own requests, in ms.
     */
    public static final int DEFAULT_TIMEOUT = 5000;
    /**
     * The app key of the SDK's own (max) platform.
     */
    public static final String REPORT_MAX_CODE = "agmax";
    public static final int REQUEST_TK_TYPE = 1;
    public static final int REQUEST_TK_FROM = 1;
    public static final int SPECIAL_REQUEST_TK_TYPE = 2;
    public static final int SPECIAL_REQUEST_TK_FROM = 2;

    public static String appKey = "";
    public static String channel = "";
    public static boolean debugMode = false;
    public static boolean testAd = false;
    /**
     * How many strategy requests may be in flight at once.
     */
    public static int maxStrategyRequests = 3;
    /**
     * When set, web targets are handed to the host instead of the SDK's landing page.
     */
    public static OpenUrlListener openUrlListener;

    private ReportCodes() {
    }

    public interface OpenUrlListener {
        void onOpenUrl(String key, String url);
    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * Makes the settings the host left unset usable: no channel is sent as "default".
     */
    public static void init() {
        if (channel == null || channel.isEmpty()) {
            channel = "default";
        }
    }
}
