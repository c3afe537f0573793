/*
 * Holds the one module bridge, created by reflection the first time get() runs, and forwards
 * invoke() calls to it. The two request methods wrap the caller's RequestConfig in a TimedConfig,
 * which posts a timeout on the main looper and lets only the first of the bridge's answers or the
 * timeout through, so the caller hears at most once. When the bridge is absent, or returns null
 * for the splash id, the request fails at once with 1104002.
 */
package com.ak.torch.core.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.core.request.RequestConfig;

import java.util.List;

/**
 * The shell's way into the SDK's modules: every call goes by method id to the module bridge
 * (com.ak.torch.bridge.CoreBridge), which is looked up by name because the modules are loaded
 * apart from the shell. Without it every call returns null.
 */
public final class BridgeDispatcher {
    private static final String CORE_BRIDGE = "com.ak.torch.bridge.CoreBridge";
    private static volatile BridgeDispatcher instance;
    private BridgeObject bridge;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BridgeDispatcher() {
        try {
            // newInstance needs a public no-arg constructor; any failure, a missing class
            // included, leaves bridge null instead of throwing, so later calls just return null.
            bridge = (BridgeObject) Class.forName(CORE_BRIDGE).newInstance();
        } catch (Throwable e) {
            Logger.debug("core bridge not loaded: " + e);
        }
    }

    public static BridgeDispatcher get() {
        if (instance == null) {
            synchronized (BridgeDispatcher.class) {
                if (instance == null) {
                    instance = new BridgeDispatcher();
                }
            }
        }
        return instance;
    }

    public Object invoke(int method, Object... args) {
        return bridge == null ? null : bridge.invoke(method, args);
    }

    /**
     * Requests splash ads of the request's platform (bridge 102010).
     */
    public void request(AdInfo request, int count, int timeout, RequestConfig config) {
        // The timer starts here, before the bridge is called, so time spent inside the call counts
        // toward the timeout.
        RequestConfig timed = new TimedConfig(config, request.getPlatform(), timeout);
        // A null from the bridge is read as an unsupported type; the failure goes through timed so
        // that it also cancels the posted timeout.
        if (invoke(102010, request, count, request.getPlatformConfig().getAppId(), timed) == null) {
            timed.onFailure(request.getPlatform(), false, 1104002, "not support the ad type.");
        }
    }

    /**
     * Requests native ads of the request's platform (bridge 102008).
     */
    public void request(Context context, AdInfo request, int timeout, RequestConfig config) {
        // Checked up front because for this id a null return is not treated as a failure; the
        // caller's config is told directly since no timer has been posted yet.
        if (bridge == null) {
            config.onFailure(request.getPlatform(), false, 1104002, "not support the ad type.");
            return;
        }
        invoke(102008, context, request, request.getPlaceId(), new TimedConfig(config, request.getPlatform(), timeout));
    }

    /**
     * Passes the first answer on and drops the rest; with no answer in time, fails the request.
     */
    private final class TimedConfig implements RequestConfig<Object>, Runnable {
        private final RequestConfig<Object> config;
        private final int platform;
        /**
         * Read and set only inside answer()'s lock; true once an answer or the timeout has got
         * through.
         */
        private boolean answered;

        TimedConfig(RequestConfig<Object> config, int platform, int timeout) {
            this.config = config;
            this.platform = platform;
            // A timeout of 0 or less posts nothing, so the request then waits on the bridge with
            // no limit.
            if (timeout > 0) {
                handler.postDelayed(this, timeout);
            }
        }

        /**
         * The first caller wins: it sets answered and removes the pending timeout, and later
         * callers get false so their answer is dropped. With a 5000 ms timeout, a success at 3000
         * ms cancels the timer; if the timer fires first, a later onSuccess is ignored.
         */
        private synchronized boolean answer() {
            if (answered) {
                return false;
            }
            answered = true;
            handler.removeCallbacks(this);
            return true;
        }

        @Override
        public void run() {
            // The timeout reports through onFailure so it passes the same answer() gate, as code
            // 11000004 with isSdk false.
            onFailure(platform, false, 11000004, "request timeout");
        }

        @Override
        public void onError(int code, String msg) {
            if (answer()) config.onError(code, msg);
        }

        @Override
        public void onErrorWithInfo(int code, String msg, AdInfo adInfo) {
            if (answer()) config.onErrorWithInfo(code, msg, adInfo);
        }

        @Override
        public void onFailure(int platform, boolean isSdk, int code, String msg) {
            if (answer()) config.onFailure(platform, isSdk, code, msg);
        }

        @Override
        public void onSuccess(Result<Object> result) {
            if (answer()) config.onSuccess(result);
        }

        /**
         * onCache counts as the answer too, so a cache result followed by a network result passes
         * only the cache one.
         */
        @Override
        public void onCache(Result<Object> result) {
            if (answer()) config.onCache(result);
        }

        @Override
        public void onSuccessWithIds(Result<Object> result, List<Integer> testIds, AdInfo adInfo) {
            if (answer()) config.onSuccessWithIds(result, testIds, adInfo);
        }
    }
}
