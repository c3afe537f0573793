/*
 * Preloads rewarded video ads from the com.bytedance.sdk.openadsdk SDK into a queue, shows them on
 * request and reports completed plays to the server. preloadAd starts a load while the queue holds
 * at most one ad, and loadListener retries after each error until three consecutive failures open
 * an 18 second pause. showAd, resetFailCount and an enabled SwitchEvent clear the failure count.
 * Each shown ad gets a RewardPlayCallback that posts its FreeAdReward on RxBus, and
 * observeRewardEvents turns a completed play of reward type 2 into a server report.
 */
package com.ll.fishreader.pangolin.tt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ll.fishreader.App;
import com.ll.fishreader.RxBus;
import com.ll.fishreader.event.SwitchEvent;
import com.ll.fishreader.model.remote.BookRepository;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.stat.StatTracker;
import com.ll.fishreader.utils.ToastUtils;
import com.ll.freereader4.R;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class RewardAdManager {

    private static final Boolean DEBUG = false;
    private static final String TAG = RewardAdManager.class.getSimpleName();

    /**
     * Created lazily by getInstance.
     */
    private static RewardAdManager instance;

    private ConcurrentLinkedQueue<TTRewardVideoAd> adQueue = new ConcurrentLinkedQueue<>();

    /**
     * Counts consecutive load failures and records the time of the latest one; any success or
     * resetFailCount sets both back to 0.
     */
    private AtomicInteger failCount = new AtomicInteger();
    private AtomicLong lastFailTime = new AtomicLong();

    private TTAdNative.RewardVideoAdListener loadListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int i, String s) {
            if (DEBUG) {
                Log.e(TAG, "加载广告失败 i : " + i + " s : " + s);
                ToastUtils.show(App.getInstance().getString(R.string.ad_toast_load_error));
            }
            // Each error refreshes lastFailTime and retries through preloadAd; failures 1 and 2
            // retry at once, while after failure 3 the 18000 ms check makes preloadAd return
            // without loading.
            failCount.set(failCount.get() + 1);
            lastFailTime.set(System.currentTimeMillis());

            preloadAd();
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            if (DEBUG) {
                Log.e(TAG, "加载广告成功");
            }
            failCount.set(0);
            lastFailTime.set(0);
            // A success does not call preloadAd, so the next load waits for another preloadAd
            // caller.
            adQueue.offer(ttRewardVideoAd);
        }

        @Override
        public void onRewardVideoCached() {
        }
    };

    /**
     * Display size is read once when the singleton is built and reused for every ad slot.
     */
    private DisplayMetrics displayMetrics = App.getInstance().getResources().getDisplayMetrics();
    private TTAdNative adNative = TTAdInitializer.getAdManager().createAdNative(App.getInstance());
    private CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized RewardAdManager getInstance() {
        if (instance == null) {
            instance = new RewardAdManager();
        }
        return instance;
    }

    private RewardAdManager() {
        // Switch events are handled on an io thread.
        subscriptions.add(RxBus.getInstance().toObservable(SwitchEvent.class)
                .observeOn(Schedulers.io())
                .subscribe(event -> onConfigChanged(event)));
    }

    /**
     * 开关打开时重置失败计数并尝试加载广告
     * @param event event
     */
    private void onConfigChanged(SwitchEvent event) {
        // Only enabling resets; a disabled event leaves the failure state and queued ads
        // unchanged.
        if (event.enabled) {
            resetFailCount();
        }
    }

    /**
     * 激励视频播放结果处理
     */
    private static void handleRewardPlayed(FreeAdReward freeAdReward) {
        if (DEBUG) {
            Log.e(TAG, "RewardAd played : " + freeAdReward.getState());
        }

        // 类型为2时处理播放结果
        if (freeAdReward.getType() == 2) {
            // 如果播放完成
            if (freeAdReward.getState() == 1) {
                // The server report runs on a new thread, off the main thread that
                // observeRewardEvents delivers on; other states only toast in debug.
                Schedulers.newThread().scheduleDirect(() -> sendRewardComplete());
            } else {
                if (DEBUG) {
                    ToastUtils.show("RewardAd played : " + freeAdReward.getState());
                }
            }
        }
    }

    private AdSlot buildAdSlot() {
        // A new slot is built for each request from the display size captured at construction.
        return new AdSlot.Builder()
                .setCodeId("YOUR_TT_CODE_ID")
                .setImageAcceptedSize(displayMetrics.heightPixels, displayMetrics.widthPixels)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setUserID("")
                .setOrientation(1)
                .setMediaExtra("media_extra")
                .build();
    }

    private static void sendRewardComplete() {
        // onErrorComplete turns a failed report into completion, so errors are dropped and
        // subscribe needs no error handler.
        BookRepository.getInstance().getRemoteApi().reportRewardComplete().onErrorComplete().subscribe();
        if (DEBUG) {
            Log.e(TAG, "RewardAd played complete, send msg to server ");
        }
    }

    private void loadAd() {
        if (DEBUG) {
            Log.e(TAG, "请求加载广告");
        }
        adNative.loadRewardVideoAd(buildAdSlot(), loadListener);
    }

    public void showAd(Activity activity, int rewardType) {
        // Resetting first starts a preload even when the queue is empty and nothing is shown, so a
        // later call can find an ad.
        resetFailCount();
        if (!adQueue.isEmpty()) {
            TTRewardVideoAd ttRewardVideoAd = adQueue.poll();
            // The callback keeps rewardType for handleRewardPlayed and the ad's interaction type
            // for tracking as curpage_id.
            ttRewardVideoAd.setRewardAdInteractionListener(new RewardPlayCallback(rewardType, ttRewardVideoAd.getInteractionType()));
            ttRewardVideoAd.showRewardVideoAd(activity);
        }
    }

    public void requestPermission() {
        TTAdInitializer.getAdManager().requestPermissionIfNecessary(App.getInstance());
    }

    public void preloadAd() {
        if (DEBUG) {
            Log.e(TAG, "缓存池广告数量：" + adQueue.size());
        }

        // 缓存队列尝试加载广告
        if (adQueue.size() <= 1) {
            // 如果加载失败达到3次，18秒内不再加载
            if (failCount.get() >= 3 && System.currentTimeMillis() - lastFailTime.get() < 18000L) {
                // Example: with three failures and the last one 5000 ms ago the call returns here,
                // while at 20000 ms a load is scheduled.
                return;
            }
            // The SDK request is issued from an io thread and its result arrives in loadListener.
            Schedulers.io().scheduleDirect(() -> loadAd());
        }
    }

    /**
     * 重置广告加载失败计数
     */
    public void resetFailCount() {
        failCount.set(0);
        lastFailTime.set(0);
        // Starts a preload at once, so a reset also lifts an active pause.
        preloadAd();
    }

    public Disposable observeRewardEvents() {
        // The caller owns the returned Disposable and stops handling by disposing it; events are
        // handled on the main thread.
        return RxBus.getInstance()
                .toObservable(FreeAdReward.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rewardEvent -> handleRewardPlayed(rewardEvent));
    }

    private static class RewardPlayCallback implements TTRewardVideoAd.RewardAdInteractionListener {
        /**
         * One record per shown ad; each callback sets its state in place and posts this same
         * instance.
         */
        private FreeAdReward playRecord = new FreeAdReward();
        /**
         * Makes sure only the first bar click on this ad is reported.
         */
        private AtomicBoolean clickTracked = new AtomicBoolean(false);
        private int interactionType;

        public RewardPlayCallback(int rewardType, int interactionType) {
            playRecord.setType(rewardType);
            this.interactionType = interactionType;
        }

        public void postRecord() {
            RxBus.getInstance().post(playRecord);
        }

        @Override
        public void onAdClose() {
            // States posted are 1 on video complete, 2 on video error and 3 on close;
            // handleRewardPlayed reports only state 1.
            playRecord.setState(3);
            postRecord();
        }

        @Override
        public void onAdShow() {
            // Every show reports an all event under advideo, with interactionType as curpage_id.
            StatTracker.create("all").category("advideo").putInt("curpage_id", interactionType).report();
        }

        @Override
        public void onAdVideoBarClick() {
            if (!clickTracked.getAndSet(true)) {
                EventTracker.create("adlink").category("advideo").putInt("curpage_id", interactionType).report();
            }
        }

        @Override
        public void onRewardVerify(boolean b, int i, String s) {
        }

        @Override
        public void onVideoComplete() {
            playRecord.setState(1);
            postRecord();
        }

        @Override
        public void onVideoError() {
            playRecord.setState(2);
            postRecord();
        }
    }
}
