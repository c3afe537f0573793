package com.ll.fishreader.reader;

import com.ll.fishreader.reader.ad.bean.ReaderAd;

/**
 * Holds the reader's ad slots: the in-page ad, the coin reward video and the ad-free reward video.
 */
public class ReaderManager {
    private static final ReaderManager instance = new ReaderManager();

    private final ReaderAd readerAd = new ReaderAd("看视频，免广告", 5, 30);
    private final ReaderAd coinRewardAd = new ReaderAd("看视频，领鱼币", 5, 10);
    private final ReaderAd freeAdRewardAd = new ReaderAd("看视频，免广告", 5, 30);

    private ReaderManager() {
    }

    public static ReaderManager getInstance() {
        return instance;
    }

    public ReaderAd getReaderAd() {
        return readerAd;
    }

    public ReaderAd getCoinRewardAd() {
        return coinRewardAd;
    }

    /** The reward amount is the ad-free time in minutes. */
    public ReaderAd getFreeAdRewardAd() {
        return freeAdRewardAd;
    }
}
