/*
 * Builds a PlayerProxy for a cached ad key only after a chain of checks has passed. The adapter
 * must be registered in VideoPlayerManager, its content must have a non-empty video URL, and a
 * local-file URL must point to an existing file. AdStore must also hold a bean for the key. Any
 * failed check, or any exception, is logged with the key and returns null, so callers treat null
 * as "no playable video".
 */
package com.ak.torch.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ak.base.log.Logger;
import com.ak.torch.base.adapter.NativeAdapter;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.core.cache.AdStore;
import com.ak.torch.videoplayer.PlayerProxy;
import com.ak.torch.videoplayer.VideoPlayerManager;
import com.ak.torch.videoplayer.VideoPlayerConstants;

import java.io.File;
import java.net.URI;

/**
 * 视频播放方法桥接
 */
public class VideoPlayerBridge implements BridgeObject {
    private static volatile VideoPlayerBridge instance;

    private VideoPlayerBridge() {
    }

    public static VideoPlayerBridge getInstance() {
        if (instance == null) {
            synchronized (VideoPlayerBridge.class) {
                if (instance == null) {
                    instance = new VideoPlayerBridge();
                }
            }
        }
        return instance;
    }

    @Override
    public Object invoke(int method, Object... args) {
        // These casts run before the switch and outside the try, so every call needs at least
        // three arguments. A wrong type here throws to the caller instead of returning null.
        String key = (String) args[1];
        boolean isNoJar = (boolean) args[2];
        switch (method) {
            case 103004:
                try {
                    NativeAdapter nativeAdapter = VideoPlayerManager.get(key);
                    if (nativeAdapter == null) {
                        Logger.debug("the key:" + key + " no ad cache");
                        return null;
                    }

                    // optString with a "" default means a missing URL and an empty URL are handled
                    // alike by the next check.
                    String video_url = nativeAdapter.getContent().optString(VideoPlayerConstants.VIDEO_URL_KEY, "");
                    if (TextUtils.isEmpty(video_url)) {
                        Logger.debug("the key:" + key + " no video");
                        return null;
                    }

                    // File(URI) accepts only absolute file URIs and throws otherwise, like
                    // URI.create on a malformed string; the surrounding catch turns either into
                    // null.
                    if (video_url.startsWith(VideoPlayerConstants.LOCAL_FILE_PREFIX) && !new File(URI.create(video_url)).exists()) {
                        //local video path
                        Logger.debug("the key:" + key + "no video file\n" + video_url);
                        return null;
                    }

                    AdBean adBean = AdStore.get(key);
                    if (adBean == null) {
                        Logger.debug("the key:" + key + " no bean cache");
                        return null;
                    }
                    // The Activity cast happens inside the try, so a wrong first argument is
                    // logged and returns null. The bean's extra data is passed to the proxy along
                    // with the adapter.
                    return new PlayerProxy((Activity) args[0], nativeAdapter, isNoJar, adBean.getData().getExtra());
                } catch (Throwable e) {
                    Logger.debug("the key:" + key + " exception\n" + Log.getStackTraceString(e));
                    return null;
                }
        }
        return null;
    }
}
