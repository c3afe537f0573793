/*
 * Shows a full-screen splash ad when the activity is created and always ends by starting
 * MainActivity and finishing. The ad request's error and timeout callbacks jump to MainActivity at
 * once. A successful load puts the ad's view into the splash container and attaches the
 * interaction listener, whose skip and time-over callbacks also jump. onStop sets a flag so that
 * coming back to this activity goes straight on to MainActivity instead of showing the splash
 * again. The splash container is looked up through a lazy per-id view cache.
 */
package com.ll.fishreader.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ll.fishreader.App;
import com.ll.fishreader.ViewIds;
import com.ll.fishreader.pangolin.tt.TTAdInitializer;
import com.ll.fishreader.ui.base.BaseRxActivity;
import com.ll.freereader4.R;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SplashMajiaActivity extends BaseRxActivity {

    /**
     * The runtime class's simple name, used as the log tag for the debug-only messages below.
     */
    private String tag = getClass().getSimpleName();
    private boolean debugEnabled;

    {
        // This flavour's first screen: the SDK must be up before mTTAdNative below is made.
        TTAdInitializer.init(App.getContext());
    }
    // 穿山甲开屏相关
    @NotNull
    private TTAdNative mTTAdNative = TTAdInitializer.getAdManager().createAdNative(App.getContext());
    @NotNull
    private AdSlot mAdSlot = new AdSlot.Builder()
            .setCodeId("820328682")
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .build();
    private boolean mHasLoaded;

    @NotNull
    private TTSplashAd.AdInteractionListener mAdInteractionListener = new TTSplashAd.AdInteractionListener() {
        @Override
        public void onAdClicked(@Nullable View view, int type) {

        }

        @Override
        public void onAdShow(@Nullable View view, int type) {

        }

        @Override
        public void onAdSkip() {
            if (debugEnabled) {
                Log.e(tag, "onAdSkip");
            }
            jumpToMain();
        }

        @Override
        public void onAdTimeOver() {
            if (debugEnabled) {
                Log.e(tag, "广告播放完毕");
            }
            jumpToMain();
        }
    };
    private final int AD_TIME_OUT = 2000;
    /**
     * Written by onStop and read by onResume; it starts false, so the first resume after creation
     * does not jump.
     */
    private boolean mForceJump;
    // 按 id 缓存已查找过的 View
    private HashMap<Integer, View> viewCache;

    @NotNull
    public final TTAdNative getMTTAdNative() {
        return mTTAdNative;
    }

    public final void setMTTAdNative(@NotNull TTAdNative mTTAdNative) {
        this.mTTAdNative = mTTAdNative;
    }

    @NotNull
    public final AdSlot getMAdSlot() {
        return mAdSlot;
    }

    public final void setMAdSlot(@NotNull AdSlot mAdSlot) {
        this.mAdSlot = mAdSlot;
    }

    @NotNull
    public final TTSplashAd.AdInteractionListener getMAdInteractionListener() {
        return mAdInteractionListener;
    }

    public final void setMAdInteractionListener(@NotNull TTSplashAd.AdInteractionListener mAdInteractionListener) {
        this.mAdInteractionListener = mAdInteractionListener;
    }

    /**
     * Looks the id up in a lazily created map and only calls findViewById on a miss, storing the
     * result. A null result is stored too, but get then returns null again, so that id is searched
     * every time.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Empties the cache so that later lookups go back to findViewById; not called within this
     * class.
     */
    public void clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    protected void getShowKey() {
        // On API 21 and up the status bar colour is set to 0, a fully transparent ARGB value. On
        // API 19–20 the translucent-status flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags = attributes.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // On API 23 and up the light-status-bar flag is ORed into the existing visibility bits, so
        // other flags are kept and the status bar icons are drawn dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = getWindow().getDecorView();
            int oldVisibility = view.getSystemUiVisibility();
            int newVisibility = oldVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(newVisibility);
        }
    }

    @Override
    protected void afterCreate() {
        // The ad request starts as soon as the activity is set up; everything after it happens in
        // the load callbacks.
        loadSplashAd();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_majia;
    }

    /**
     * 请求广告
     */
    public final void loadSplashAd() {
        // AD_TIME_OUT is passed as the load timeout; if no ad arrives within it, onTimeout runs
        // instead of onSplashAdLoad.
        mTTAdNative.loadSplashAd(mAdSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, @Nullable String message) {
                // Error path: nothing is shown and the user is sent on to the main screen at once.
                mHasLoaded = true;
                if (debugEnabled) {
                    Log.e(tag, "onError");
                }
                jumpToMain();
            }

            @Override
            public void onSplashAdLoad(@Nullable TTSplashAd ad) {
                // The container is emptied before the ad view is added, so only one splash view is
                // ever in it. From here the listener's skip or time-over callback does the jump.
                mHasLoaded = true;
                ((FrameLayout) findCachedView(ViewIds.id.splashContainer)).removeAllViews();
                ((FrameLayout) findCachedView(ViewIds.id.splashContainer)).addView(ad != null ? ad.getSplashView() : null);
                if (ad != null) {
                    ad.setSplashInteractionListener(mAdInteractionListener);
                }
            }
            @Override
            public void onTimeout() {
                mHasLoaded = true;
                if (debugEnabled) {
                    Log.e(tag, "onTimeout");
                }
                jumpToMain();
            }
        }, AD_TIME_OUT);
    }

    /**
     * 跳转到主页面
     */
    public final void jumpToMain() {
        // Starts MainActivity, drops the ad view from the container, then finishes, so back
        // navigation does not return to the splash.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        ((FrameLayout) findCachedView(ViewIds.id.splashContainer)).removeAllViews();
        finish();
    }

    @Override
    protected void onResume() {
        // A true flag means this activity was stopped earlier, for example when another screen
        // covered it. Resuming then continues to the main screen rather than showing the ad again.
        if (mForceJump) {
            jumpToMain();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        mForceJump = true;
        super.onStop();
    }
}
