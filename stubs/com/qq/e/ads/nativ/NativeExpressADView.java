/*
 * Stands in for the GDT ad SDK's express ad view (com.qq.e.ads.nativ.NativeExpressADView): a plain
 * card with the ad's title, text and an image block. render() reports success; the first time the
 * attached view is made visible it reports the exposure, and a tap reports the click.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final AdData data;
    private final NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;
    private boolean exposed;
    private boolean destroyed;

    NativeExpressADView(Context context, AdData data, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.data = data;
        this.listener = listener;
        int padding = dp(12);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(padding, padding, padding, padding);
        card.setBackgroundColor(0xFFE8F0FE);
        card.addView(text(data.getTitle(), 16, true));
        card.addView(text(data.getDesc(), 14, false));
        View image = new View(context);
        image.setBackgroundColor(0xFF7BAAF7);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(120));
        imageParams.topMargin = dp(8);
        card.addView(image, imageParams);
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (!destroyed) {
                listener.onADClicked(this);
            }
        });
    }

    private TextView text(String value, int sizeSp, boolean bold) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(bold ? Color.BLACK : 0xFF444444);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public AdData getBoundData() {
        return data;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Unlike the real SDK's template rendering, this stub reports a failure only after destroy()
     * and a success otherwise.
     */
    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                listener.onRenderFail(this);
            } else {
                listener.onRenderSuccess(this);
            }
        });
    }

    /**
     * Unlike the real SDK, which tracks whether the ad is actually on screen, exposure fires here
     * only on a setVisibility(VISIBLE) call while attached; a view added already visible reports
     * none.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && !exposed && !destroyed && getWindowToken() != null) {
            exposed = true;
            listener.onADExposure(this);
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
