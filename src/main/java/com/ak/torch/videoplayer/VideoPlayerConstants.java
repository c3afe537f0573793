package com.ak.torch.videoplayer;

/**
 * Keys the video player reads from an ad's content.
 */
public final class VideoPlayerConstants {
    // 广告内容中视频地址的键
    public static final String VIDEO_URL_KEY = "video";
    // 本地视频地址的前缀
    public static final String LOCAL_FILE_PREFIX = "file://";

    private VideoPlayerConstants() {
    }
}
