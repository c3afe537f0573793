/*
 * Draws one full-width button on a reader page that offers a reward video for coins, and starts
 * that video when the button is tapped. draw sets buttonRect from the page geometry and paints
 * only while the daily coin watch limit is not reached. onTouch hit-tests that same rectangle, so
 * a tap can only match after a draw. The limit and the button label both come from ReaderManager's
 * coin reward ad, and a tap records one more watch under ADD_COIN_KEY before asking AdManager to
 * show the video.
 */
package com.ll.fishreader.widget.page.templates;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.ll.fishreader.App;
import com.ll.fishreader.pangolin.AdManager;
import com.ll.fishreader.reader.ReaderManager;
import com.ll.fishreader.reader.ad.bean.ReaderAd;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.utils.ToastUtils;
import com.ll.freereader4.R;

/**
 * 激励视频广告模板，为领鱼币广告
 */
public class CoinRewardTemplate extends RewardVideoTemplate {
    private final static String TAG = "c";

    private Paint textPaint = new Paint();
    private RectF buttonRect;
    /**
     * Default label, replaced in the constructor when the coin reward ad supplies its own button
     * text.
     */
    private String rewardText = "看视频，领鱼币";

    private String pageId;

    public CoinRewardTemplate(@NonNull String pageId) {
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils.dp2px(12F));
        textPaint.setColor(ContextCompat.getColor(App.getContext(), R.color.white));

        buttonRect = new RectF();

        this.pageId = pageId;
        // The ad is read only here, so a label change made later shows up only in templates built
        // after it.
        if (ReaderManager.getInstance().getCoinRewardAd() != null
                && ReaderManager.getInstance().getCoinRewardAd().getButtonText() != null) {
            rewardText = ReaderManager.getInstance().getCoinRewardAd().getButtonText();
        }
    }

    private void showRewardAd(Activity activity) {
        // Passing true adds one to today's count when under the limit, so the check and the count
        // happen in one step; at the limit only the toast appears.
        if (!checkWatchLimit(ADD_COIN_KEY, true)) {
            AdManager.getInstance().showAd(activity, 1);
        } else {
            ToastUtils.show("今日观看次数已达上限！");
        }
    }

    @Override
    public void draw(Canvas canvas, int bodyTop, int leftMargin, int contentRight, int width) {
        // Passing false keeps drawing from changing the stored count.
        if (!checkWatchLimit(ADD_COIN_KEY, false)) {
            int top = bodyTop + getPadding();
            int bottom = bodyTop + getPadding() + height;
            // Insets 12dp on each side. Example: width 1080, leftMargin 40, contentRight 40, and
            // 12dp as 36px give left 76 and right 1004.
            buttonRect.set(leftMargin + DensityUtils.dp2px(12F), top,
                    width - contentRight - DensityUtils.dp2px(12F), bottom);

            Rect bounds = new Rect();
            buttonRect.round(bounds);
            background.setBounds(bounds);
            background.draw(canvas);

            float textWidth = textPaint.measureText(rewardText);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            int textHeight = (int) (fm.bottom - fm.top);
            // Centers the text vertically; fm.top is negative, so subtracting it moves the
            // baseline down. Example: height 120, textHeight 40, fm.top -32 gives a baseline at
            // top + 40 + 32 = top + 72.
            int textBaseline = (int) (top + (height - textHeight) / 2 - fm.top);
            // Centered on the whole width, not on buttonRect.
            canvas.drawText(rewardText, (width - textWidth) / 2, textBaseline, textPaint);
        }
    }

    @Override
    public void onExposure(View container) {
    }

    @Override
    public boolean onTouch(Context context, View container, MotionEvent event, int mouseX, int
            mouseY) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only a release inside the button counts, and returning true consumes the event.
            if (buttonRect != null && buttonRect.contains(mouseX, mouseY)) {
                EventTracker.create("spzyb").put("curpage_id",
                        pageId).report();
                // The cast requires the context to be an Activity; any other context throws
                // ClassCastException.
                showRewardAd((Activity) context);
                return true;
            }
        }
        return false;
    }

    @Override
    public void release() {
        // do nothing
    }

    @Override
    protected ReaderAd getReaderPage() {
        // Supplies the per-day maximum that the base class checks against.
        return ReaderManager.getInstance().getCoinRewardAd();
    }

}
