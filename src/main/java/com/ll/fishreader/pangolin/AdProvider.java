package com.ll.fishreader.pangolin;

import java.util.List;

/**
 * A feed ad source registered under a strategy key: it loads from its pos ids and hands out its
 * buffered ads one at a time.
 */
public interface AdProvider {
    /**
     * Starts loading from these pos ids, used in turn.
     */
    void loadAds(List<String> posIds);

    /**
     * The next buffered ad, or null when none is ready; also tops up the buffer.
     */
    ReaderFeedNativeAd pollAd();

    /**
     * Drops the buffered ads.
     */
    void clearCache();
}
