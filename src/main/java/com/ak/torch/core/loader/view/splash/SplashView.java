/*
 * Shows a platform 1 splash ad over the host activity and closes it once. The constructor stacks
 * the ad view and a skip label in a frame, adds the frame to the activity's content view, and
 * posts itself on the frame as a delayed task. Skip clicks and the delayed run both call close().
 * close() ignores repeat calls, cancels the pending run, tells the ad it closed, removes the frame
 * when autoDestroy is set, then notifies the listener. Show and click events from the ad view pass
 * straight to the listener when one is set.
 */
package com.ak.torch.core.loader.view.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ak.base.log.Logger;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.builder.view.splash.SplashAdView;

/**
 * 平台 1 的开屏：把广告图铺满 Activity 的内容区，右上角"跳过"。展示到设置的时长或点了跳过即关闭；
 * autoDestroy 时关闭后移除视图。展示、点击、关闭都回调给宿主。
 */
public final class SplashView implements TorchAdViewListener, Runnable {
    private final TorchNativeSplashAd splashAd;
    private final TorchAdViewLoaderListener listener;
    private final boolean autoDestroy;
    private final FrameLayout container;
    private boolean closed;

    public SplashView(Activity activity, TorchNativeSplashAd splashAd, String appId, String adSpaceKey,
                      TorchAdViewLoaderListener listener, boolean autoDestroy, SplashViewConfig config) {
        this.splashAd = splashAd;
        this.listener = listener;
        this.autoDestroy = autoDestroy;
        Logger.debug("splash view:" + appId + " " + adSpaceKey);
        container = new FrameLayout(activity);
        // This object is the ad view's listener, which is how its show and click events reach
        // onAdShow and onAdClick.
        container.addView(new SplashAdView(activity, splashAd, this),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(activity);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        container.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A config of 3000 closes the splash three seconds after construction unless skip is
        // tapped first. A null config gives 5000 ms.
        container.postDelayed(this, config == null ? 5000 : config.getShowMillis());
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onAdClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    /**
     * 展示时间到
     */
    @Override
    public void run() {
        close();
    }

    private void close() {
        // The timer and the skip label can both reach close(), and the flag makes the second call
        // do nothing, so onAdClosed and onAdClose each fire once.
        if (closed) {
            return;
        }
        closed = true;
        container.removeCallbacks(this);
        splashAd.onAdClosed();
        if (autoDestroy && container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
