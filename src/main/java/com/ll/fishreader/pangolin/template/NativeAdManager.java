/*
 * Supplies native feed ads from the com.ak.torch SDK through pollAd while keeping a small queue
 * topped up. loadAds creates one TorchNativeAdLoader per position id and starts the first load.
 * Each poll and each handled result calls loadNextLoader, which fires the next loader in
 * round-robin order only while at most one ad is queued. Results arrive in NativeAdLoadListener,
 * are converted to ReaderFeedNativeAd on an RxJava io thread and appended to adQueue.
 */
package com.ll.fishreader.pangolin.template;

import io.reactivex.schedulers.Schedulers;

import android.support.annotation.Nullable;
import android.util.Log;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.loader.nati.TorchNativeAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ll.fishreader.App;
import com.ll.fishreader.pangolin.AdProvider;
import com.ll.fishreader.pangolin.ReaderFeedNativeAd;
import com.ll.fishreader.utils.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NativeAdManager implements AdProvider {
    private static final Boolean DEBUG = false;
    private static final String TAG = NativeAdManager.class.getSimpleName();

    /**
     * Filled by io-thread result handlers and drained by pollAd callers, hence a concurrent queue.
     */
    private Queue<ReaderFeedNativeAd> adQueue = new ConcurrentLinkedQueue<>();
    /**
     * Null until the first loadAds, and while null loadNextLoader does nothing.
     */
    @Nullable
    private Iterator<TorchNativeAdLoader> loaderIterator;
    private LinkedBlockingQueue<TorchNativeAdLoader> loaderQueue = new LinkedBlockingQueue<>();


    @Override
    public void clearCache() {
        adQueue.clear();
    }

    @Override
    public void loadAds(List<String> posIds) {
        // Set before the empty check, so an empty list leaves the earlier loaders usable.
        loaderIterator = loaderQueue.iterator();
        if (posIds.size() == 0) {
            return;
        }

        loaderQueue.clear();

        for (String posId : posIds) {
            TorchNativeAdLoader nativeAdLoader = TorchAd.getNativeAdLoader(App.getInstance(),
                    new NativeAdLoadListener(posId),
                    new TorchAdSpace(posId));

            loaderQueue.add(nativeAdLoader);
        }
        loaderIterator = loaderQueue.iterator();


        loadNextLoader();
    }

    @Override
    public ReaderFeedNativeAd pollAd() {
        // The load check runs before polling, so it counts the ad about to be taken; with two
        // queued ads no load starts and one remains afterwards.
        loadNextLoader();
        if (DEBUG) {
            Log.e(TAG, "mAdNativeQueue-----> : " + adQueue.size());
        }
        return adQueue.poll();
    }

    /**
     * 广告队列不超过1个时，用下一个加载器加载广告
     */
    public synchronized void loadNextLoader() {
        // Returns only when two or more ads are queued; with zero or one the next loader fires.
        // The method is synchronized because callers and io-thread handlers share loaderIterator.
        if (!adQueue.isEmpty() && adQueue.size() > 1) {
            return;
        }

        if (loaderIterator == null) {
            return;
        }

        // An exhausted cursor wraps to a new iterator over loaderQueue; an empty queue ends the
        // call.
        if (!loaderIterator.hasNext()) {
            loaderIterator = loaderQueue.iterator();
            if (!loaderIterator.hasNext()) {
                return;
            }
        }

        TorchNativeAdLoader nativeLoader = loaderIterator.next();
        if (nativeLoader == null) {
            Logger.e(TAG, "TorchNativeAdLoader is null!");
            return;
        }

        // One loader fires per call, and its results come back through its own
        // NativeAdLoadListener.
        nativeLoader.loadAds();
    }

    class NativeAdLoadListener implements TorchAdLoaderListener {
        String posId;

        public NativeAdLoadListener(String posId) {
            this.posId = posId;
        }

        /**
         * Converts each non-null ad, skipping any whose conversion throws without stopping the
         * rest; loadNextLoader runs even for a null or empty list, so the chain moves on to the
         * next loader.
         */
        private void handleLoadedAds(List<TorchNativeAd> ads) {
            if (ads != null && ads.size() > 0) {
                if (DEBUG) {
                    Log.e(TAG, "mAdNativeQueue, adsize : " + ads.size());
                }
                for (TorchNativeAd torchAd : ads) {
                    if (torchAd != null) {
                        try {
                            ReaderFeedNativeAd bitmapTorchNativeAd = new ReaderFeedNativeAd().fillFromTorch(torchAd);
                            adQueue.add(bitmapTorchNativeAd);
                            if (DEBUG) {
                                Log.i("AdvertisementManager", String.format(Locale.getDefault(), "TorchNativeAd loaded, posId=%s", torchAd.getAdSpaceId()));
                            }
                        } catch (Exception e) {
                            if (DEBUG) {
                                Log.e(TAG, "TorchNativeAd to BitmapTorchNativeAd Eror : " + e.getMessage());
                            }
                        }
                    }
                }
            }

            // 加载下一个request
            loadNextLoader();
        }

        /**
         * 在调度线程上处理加载结果
         */
        public void dispatchLoadedAds(List<TorchNativeAd> ads) {
            // Moves the conversion off the SDK callback thread onto RxJava's io scheduler.
            Schedulers.io().scheduleDirect(() -> handleLoadedAds(ads));
        }

        @Override
        public void onAdLoadFailed(int mediaType, String msg) {
            // A failure only logs and triggers no further load, so loading resumes on the next
            // pollAd or loadAds.
            Logger.e(TAG, String.format(Locale.getDefault(), "TorchNativeAd posId=%s, onAdLoadFailed %d, %s",
                    posId, mediaType, msg));
        }

        @Override
        public void onAdLoadSuccess(Object o) {
            // Unchecked cast: the success payload is treated as a list of TorchNativeAd.
            dispatchLoadedAds((List<TorchNativeAd>) o);
        }
    }
}
