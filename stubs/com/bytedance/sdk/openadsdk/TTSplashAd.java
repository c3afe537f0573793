/*
 * Stands in for the CSJ (Pangle) ad SDK's splash ad (com.bytedance.sdk.openadsdk.TTSplashAd): a plain
 * full view with a skip button. Once attached it reports the show and counts down 3 s to the time
 * over (the listener, set once the view is added, hears the show a moment later); a tap on it is a
 * click, a tap on "跳过" a skip.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    private static final int INTERACTION_TYPE = 3;
    private static final long SHOW_MILLIS = 3000;
    private final FrameLayout view;
    private AdInteractionListener listener;
    private boolean ended;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, AdSlot slot) {
        view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                post(() -> {
                    if (listener != null) {
                        listener.onAdShow(this, INTERACTION_TYPE);
                    }
                });
                postDelayed(() -> end(false), SHOW_MILLIS);
            }
        };
        view.setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
        TextView title = new TextView(context);
        title.setText("开屏广告 " + slot.getCodeId());
        title.setTextColor(Color.WHITE);
        view.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setOnClickListener(v -> end(true));
        view.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, INTERACTION_TYPE);
            }
        });
    }

    private void end(boolean skipped) {
        if (ended || listener == null) {
            return;
        }
        ended = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
