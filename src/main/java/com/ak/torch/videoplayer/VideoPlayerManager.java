package com.ak.torch.videoplayer;

import com.ak.torch.base.adapter.NativeAdapter;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads with a video, by their key: the loaders put them here and the video bridge gets them to
 * build a player.
 */
public final class VideoPlayerManager {
    private static final ConcurrentHashMap<String, NativeAdapter> adapters = new ConcurrentHashMap<>();

    private VideoPlayerManager() {
    }

    public static void put(String key, NativeAdapter adapter) {
        adapters.put(key, adapter);
    }

    public static NativeAdapter get(String key) {
        return key == null ? null : adapters.get(key);
    }
}
