package com.ll.fishreader.pangolin.tt;

import android.support.annotation.Nullable;
import android.util.Log;

import kotlin.Metadata;
import kotlin.Unit;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.ll.fishreader.App;
import com.ll.fishreader.pangolin.AdProvider;
import com.ll.fishreader.pangolin.ReaderFeedNativeAd;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.utils.ToastUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 加载feed广告
 */
@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\0L\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010(\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0010!\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0014\u001a\u00020\u0015H\u0016J\n\u0010\u0016\u001a\u0004\u0018\u00010\u000fH\u0016J\u0016\u0010\u0017\u001a\u00020\u00152\f\u0010\u0018\u001a\b\u0012\u0004\u0012\u00020\u00060\u0019H\u0016J\u0006\u0010\u001a\u001a\u00020\u0015R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0016\u0010\u0005\u001a\n \u0007*\u0004\u0018\u00010\u00060\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u0010\b\u001a\n\u0012\u0004\u0012\u00020\n\u0018\u00010\t8\u0002@\u0002X\u0083\u000e\u00a2\u0006\u0002\n\0R\u0014\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\n0\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0017\u0010\r\u001a\b\u0012\u0004\u0012\u00020\u000f0\u000e\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\u0011R\u000e\u0010\u0012\u001a\u00020\u0013X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001b", d2 = {"Lcom/ll/fishreader/pangolin/csj/TTReaderFeedAdLoader;", "Lcom/ll/fishreader/pangolin/INativeADLoader;", "()V", "DEBUG", "", "TAG", "", "kotlin.jvm.PlatformType", "adLoaderIterator", "", "Lcom/bytedance/sdk/openadsdk/AdSlot;", "adLoaders", "Ljava/util/concurrent/LinkedBlockingQueue;", "mReaderADList", "Ljava/util/concurrent/ConcurrentLinkedQueue;", "Lcom/ll/fishreader/pangolin/ReaderFeedNativeADBean;", "getMReaderADList", "()Ljava/util/concurrent/ConcurrentLinkedQueue;", "mTTAdNative", "Lcom/bytedance/sdk/openadsdk/TTAdNative;", "clearADCache", "", "getADEntry", "initWithNewPosIds", "posIdList", "", "loadAd", "app_release"})
public final class TTFeedAdLoader implements AdProvider {
    private boolean debugEnabled;
    private TTAdNative adNative;
    private LinkedBlockingQueue<AdSlot> adSlots;
    @Nullable private Iterator<? extends AdSlot> slotIterator;
    private String tag = this.getClass().getSimpleName();


    @org.jetbrains.annotations.NotNull private final ConcurrentLinkedQueue<ReaderFeedNativeAd> loadedAds;

    @Override public void clearCache() {
        this.loadedAds.clear();
    }

    @Override public void loadAds(@org.jetbrains.annotations.NotNull List<String> posIdList) {
        this.slotIterator = this.adSlots.iterator();
        if(posIdList.size() == 0) {
            return;
        }

        for (String posId : posIdList) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(posId)
                    .setImageAcceptedSize(592, 333)
                    .setSupportDeepLink(true)//支持应用内打开网页等
                    .setAdCount(1)//请求广告数量为1条
                    .setUserID("")
                    .setOrientation(1)//设置期望整个广告view的方向
                    .build();
            this.adSlots.add(adSlot);
        }
        loadNextAd();
    }

    @org.jetbrains.annotations.Nullable @Override public ReaderFeedNativeAd pollAd() {
        if (loadedAds.size() < 2) {
            loadNextAd();
        }
        return this.loadedAds.poll();
    }

    @org.jetbrains.annotations.NotNull public final ConcurrentLinkedQueue<ReaderFeedNativeAd> getLoadedAds() {
        return this.loadedAds;
    }

    public final void loadNextAd() {
        if (slotIterator == null) {
            return;
        }
        Boolean hasNext = slotIterator != null ? slotIterator.hasNext() : null;
        if (!hasNext) {
            slotIterator = this.adSlots.iterator();
        }
        final AdSlot currentSlot = slotIterator != null && slotIterator.hasNext() ? slotIterator.next() : null;

        if (currentSlot == null) {
            Logger.e(tag, "AdSlot is null!");
            return;
        }
        if (debugEnabled) {
            Locale locale = Locale.getDefault();
            Object[] formatArgs = {currentSlot.getCodeId()};
            String format = String.format(locale, "TTReaderFeedAd start loading, posId=%s", Arrays.copyOf(formatArgs, formatArgs.length));
            Log.i("AdvertisementManager", format);
        }
        adNative.loadFeedAd(currentSlot, new TTAdNative.FeedAdListener() {
            @Override public void onError(int errorCode, @org.jetbrains.annotations.Nullable String errorMessage) {
                if(debugEnabled) {
                    ToastUtils.show("穿山甲广告阅读广告加载失败，error ： " + errorCode + ", errorMessage : " + errorMessage);
                }
            }

            @Override public void onFeedAdLoad(@org.jetbrains.annotations.Nullable List<TTFeedAd> ads) {
                if (ads != null) {
                    if(debugEnabled) {
                        Log.e(tag, "loadFeedAd size : " + ads.size() + ", before add adList size : " + getLoadedAds().size());
                    }
                    for (final TTFeedAd ad : ads) {
                        // 在新线程中转换并缓存广告数据
                        kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, new kotlin.jvm.functions.Function0() {

                            public final void addAd() {
                                try {
                                    getLoadedAds().add(new ReaderFeedNativeAd().fillFromFeed(currentSlot.getCodeId(), ad));
                                } catch (Exception e) {
                                    ;
                                }
                            }

                            @Override
                            public Object invoke() {
                                addAd();
                                return Unit.INSTANCE;
                            }
                        });
                    }
                }
            }
        });
    }


    public TTFeedAdLoader() {
        TTAdNative mTTAdNative = TTAdInitializer.getAdManager().createAdNative(App.getContext());
        this.adNative = mTTAdNative;
        this.adSlots = new LinkedBlockingQueue();

        loadedAds = new ConcurrentLinkedQueue();

    }
}
