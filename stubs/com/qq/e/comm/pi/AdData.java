/*
 * Stands in for the GDT ad SDK's ad data (com.qq.e.comm.pi.AdData): the texts and pattern of an ad,
 * and its properties such as the video player of a video ad.
 */
package com.qq.e.comm.pi;

public interface AdData {
    String getTitle();

    String getDesc();

    /** 1 two images two texts, 2 video, 3 three images, 4 one image two texts. */
    int getAdPatternType();

    /** The property of that type, or null when the ad has none. */
    <T> T getProperty(Class<T> type);

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
