/*
 * Renders a native feed ad card on a reader page, with a title, a description, a cover image, a
 * label and an action button. Below the card it adds an optional button that offers a reward video
 * to remove ads. The text fields start with built-in defaults, and setAdData replaces them from
 * the native ad after releasing any previous one. draw rebuilds adRect and rewardRect on every
 * call, and onTouch hit-tests those, so taps register only after a draw. Exposure and click
 * statistics are each reported once per template through atomic flags, while the ad's own show and
 * click calls run every time.
 */
package com.ll.fishreader.widget.page.templates;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ll.fishreader.App;
import com.ll.fishreader.model.local.ReadSettings;
import com.ll.fishreader.pangolin.AdParams;
import com.ll.fishreader.pangolin.ReaderFeedNativeAd;
import com.ll.fishreader.reader.ReaderManager;
import com.ll.fishreader.reader.ad.bean.ReaderAd;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.stat.StatTracker;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.utils.ToastUtils;
import com.ll.freereader4.R;
import com.ll.fishreader.pangolin.AdManager;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 穿山甲广告+模板
 */
public class PangolinAdTemplate extends RewardVideoTemplate {
    private final static String TAG = "a";

    /**
     * Used only to decide whether the reward event is reported. The watch limit comes from
     * ReaderManager's free-ad reward ad instead.
     */
    private ReaderAd readerPage;
    @NonNull
    private AdParams adModel;
    /**
     * The title, subtitle, label and button fields hold these defaults until loadAdContent finds a
     * native ad.
     */
    private String title = "2019倚天屠龙记";
    private String subtitle = "免费看教主谈恋爱、明教高层日常互怼";

    private String videoLabel = "腾讯视频";
    private String buttonText = "立即下载";
    private String hintText = "看视频，免广告";
    private Rect coverRect;
    private RectF adRect;
    private RectF downloadRect;
    private RectF rewardRect;
    private CompositeDisposable adViewHelper = new CompositeDisposable();
    private ReaderFeedNativeAd adData;
    //广告曝光统计，只统计一次
    private AtomicBoolean exposed = new AtomicBoolean(false);

    /**
     * Set only in loadAdContent; it switches the card background to translucent white.
     */
    private boolean isMember;
    //广告点击统计，只统计一次
    private AtomicBoolean clicked = new AtomicBoolean(false);

    private Paint titlePaint = new Paint();
    private Paint subtitlePaint;
    private Paint buttonPaint;
    private Paint buttonTextPaint;
    private Paint promptPaint;

    private String pageId;

    /**
     * The constructor does not call loadAdContent, so adData passed here leaves the default texts
     * in place until setAdData runs.
     */
    public PangolinAdTemplate(ReaderAd readerPage, ReaderFeedNativeAd adData, @NonNull AdParams
            adModel, @NonNull String pageId) {
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(DensityUtils.dp2px(16F));
        titlePaint.setColor(ContextCompat.getColor(App.getContext(), R.color.common_text_dark));
        titlePaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        subtitlePaint = new Paint();
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setTextSize(DensityUtils.dp2px(14F));
        subtitlePaint.setColor(ContextCompat.getColor(App.getContext(), R.color.common_text_dark));

        buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);
        buttonPaint.setTextSize(DensityUtils.dp2px(12F));
        buttonPaint.setColor(ContextCompat.getColor(App.getContext(), R.color
                .book_shelf_delete_dialog_bg));

        buttonTextPaint = new Paint();
        buttonTextPaint.setAntiAlias(true);
        buttonTextPaint.setTextSize(DensityUtils.dp2px(12F));
        buttonTextPaint.setColor(ContextCompat.getColor(App.getContext(), R.color.white));

        promptPaint = new Paint();
        promptPaint.setAntiAlias(true);
        promptPaint.setTextSize(DensityUtils.dp2px(12F));
        promptPaint.setColor(ContextCompat.getColor(App.getContext(), R.color.adview_bottom_prompt_txv));

        // Paints are configured above; these fields only store the arguments.
        this.readerPage = readerPage;
        this.adData = adData;
        this.pageId = pageId;
        this.adModel = adModel;
    }

    /**
     * 展示看视频免广告的激励视频
     */
    private void showRewardAd(Context activity) {
        // The event is reported before the limit check, so it is reported even when the toast is
        // shown instead of the video.
        if (readerPage != null) {
            // 看视频免去广告
            EventTracker.create("spmgg").put("curpage_id",
                    pageId).report();
        }
        // Passing true records one more watch under ADD_FREE_AD_TIME_KEY when under the limit.
        if (!checkWatchLimit(ADD_FREE_AD_TIME_KEY, true)) {
            AdManager.getInstance().showAd((Activity) activity, 3);
        } else {
            ToastUtils.show("今日观看次数已达上限！");
        }
    }

    /**
     * 加载数据
     */
    private void loadAdContent() {
        // With no native ad, the current texts and member flag stay unchanged.
        if (adData != null) {
            title = adData.getTitle();
            subtitle = adData.getDesc();
            buttonText = adData.getButtonText();
            videoLabel = adData.getExtraText();
            isMember = ReadSettings.getInstance().isMember();
        }
        // The hint label follows the free-ad reward ad's button text whenever it has one.
        if (ReaderManager.getInstance().getFreeAdRewardAd() != null
                && ReaderManager.getInstance().getFreeAdRewardAd().getButtonText() != null) {
            hintText = ReaderManager.getInstance().getFreeAdRewardAd().getButtonText();
        }
    }

    @Override
    public void draw(Canvas canvas, int bodyTop, int leftRightMargin, int contentRight, int width) {
        //背景
        Paint backgroundPaint = new Paint();

        // Translucent gray by default, overridden for members.
        backgroundPaint.setColor(Color.argb(0x33, 158, 167, 175));
        if (isMember) {
            backgroundPaint.setColor(Color.argb(0x66, 255, 255, 255));
        }

        backgroundPaint.setStrokeJoin(Paint.Join.ROUND);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(3);

        // The card runs 278.5dp (8 + 270.5) down from bodyTop, and onTouch treats this whole area
        // as the ad's click target.
        adRect = new RectF(leftRightMargin, bodyTop, width - contentRight,
                bodyTop + DensityUtils.dp2px(8F + 270.5F));
        canvas.drawRect(adRect, backgroundPaint);

        //标题最大宽度 = 卡片宽度 - 左边距 - 右边距 - （2*16dp边距）
        int maxWidth = width - leftRightMargin - contentRight - 2 * DensityUtils.dp2px(16F);

        //如果标题超出最大宽度，进行裁切处理
        if (titlePaint.measureText(title) > maxWidth) {
            // Estimates how many characters fit from the ratio of widths, minus 4 to leave room
            // for the ellipsis. Example: maxWidth 600, text width 800 and 40 characters give 26
            // characters plus "...". The field is overwritten, so later draws measure the already
            // shortened title.
            int maxLen = (int) (maxWidth / titlePaint
                    .measureText(title) * title.length() - 4);
            title = title.substring(0, maxLen)+ "...";
        }

        if (subtitlePaint.measureText(subtitle) > maxWidth) {
            //计算字符串最大长度，保留4位 为"..."进行预留
            int maxLen = (int) (maxWidth / subtitlePaint
                    .measureText(subtitle) * subtitle.length() - 4);
            // Overwrites the field just like the title, so the shortening is applied only once.
            subtitle = subtitle.substring(0, maxLen)+ "...";
        }

        // Title baseline is 30dp below bodyTop and subtitle baseline 54dp, both 16dp inside the
        // left margin.
        canvas.drawText(title, leftRightMargin + DensityUtils.dp2px(16F), bodyTop + DensityUtils.dp2px
                (22F + 8F), titlePaint);
        canvas.drawText(subtitle, leftRightMargin + DensityUtils.dp2px(16F), bodyTop + DensityUtils
                .dp2px(16F + 22F + 8F + 8F), subtitlePaint);

        //封面  广告图片
        backgroundPaint.setColor(Color.YELLOW);
        // Source region of 296 by 166.5dp taken from the scaled bitmap.
        Rect srcRect = new Rect(0, 0, DensityUtils.dp2px(296F), DensityUtils.dp2px(166.5F));
        // Cover box starts 68dp below bodyTop and is 166.5dp tall; the yellow fill shows wherever
        // the image does not cover it.
        coverRect = new Rect(leftRightMargin + DensityUtils.dp2px(16F),
                bodyTop + DensityUtils.dp2px(68F), width - contentRight - DensityUtils
                .dp2px(16F), bodyTop + DensityUtils.dp2px(68F) + DensityUtils.dp2px(166.5F));
        canvas.drawRect(coverRect, backgroundPaint);
        //绘制广告

        if (adData != null && adData.getImage() != null) {
            //缩放广告图片
            Bitmap bitmap = Bitmap.createScaledBitmap(adData.getImage(),
                    width - contentRight - leftRightMargin * 2 - DensityUtils.dp2px(16F),
                    DensityUtils.dp2px(166.5F), true);
            // Draws the srcRect part of the scaled bitmap, stretched into coverRect.
            canvas.drawBitmap(bitmap, srcRect, coverRect, backgroundPaint);
            // The scaled copy is recycled right after drawing, so scaling repeats on every draw.
            bitmap.recycle();
        }

        // The label shares its 262.5dp baseline with the button text.
        canvas.drawText(videoLabel, leftRightMargin + DensityUtils.dp2px(16F),
                bodyTop + DensityUtils.dp2px(262.5F), buttonPaint);

        // Button width is the text width plus 10dp padding on each side, right-aligned 16dp from
        // the card edge. Example: width 1080, contentRight 40, textWidth 120 and 10dp as 30px give
        // right 992 (16dp = 48px) and left 992 - 120 - 60 = 812.
        float textWidth = buttonTextPaint.measureText(buttonText);

        //下载 button
        downloadRect = new RectF(width - contentRight - DensityUtils.dp2px(16F)
                - textWidth - DensityUtils.dp2px(10F) * 2,
                bodyTop + DensityUtils.dp2px(244F),
                width - contentRight - DensityUtils.dp2px(16F),
                bodyTop + DensityUtils.dp2px(272F));

        // Reuses the shared background from the base class, rebounding it for each button.
        Rect downBounds = new Rect();
        downloadRect.round(downBounds);
        background.setBounds(downBounds);
        background.draw(canvas);

        // The text x is the button's left edge plus the 10dp padding.
        canvas.drawText(buttonText, width - contentRight - DensityUtils.dp2px(16F)
                        - textWidth - DensityUtils.dp2px(10F),
                bodyTop + DensityUtils.dp2px(262.5F), buttonTextPaint);

        //如果此用户达到每日最大观看次数，则隐藏
        if (!checkWatchLimit(ADD_FREE_AD_TIME_KEY, false)) {
            //看视频 button
            rewardRect = new RectF(contentRight + DensityUtils.dp2px
                    (12F), bodyTop + DensityUtils.dp2px(311F),
                    width - contentRight - DensityUtils.dp2px(12F),
                    bodyTop + DensityUtils.dp2px(351F));

            // The reward button spans 311 to 351dp below bodyTop, so it sits under the card, which
            // ends at 278.5dp.
            Rect rewardBounds = new Rect();
            rewardRect.round(rewardBounds);
            background.setBounds(rewardBounds);
            background.draw(canvas);

            float rewardTextWidth = buttonTextPaint.measureText(hintText);
            // Centered on the whole width, not on rewardRect.
            canvas.drawText(hintText, (width - rewardTextWidth) / 2,
                    bodyTop + DensityUtils.dp2px(337F),
                    buttonTextPaint);
        }

    }

    @Override
    public void onExposure(View container) {
        // Without a native ad, nothing is shown and no exposure is reported.
        if (adData == null) {
            return;
        }
        // The ad's show call runs on every exposure whenever the container has a ViewGroup parent.
        if (container != null && container.getParent() instanceof ViewGroup) {
            adData.showAd((ViewGroup) container.getParent());
        }

        //曝光
        if (!exposed.getAndSet(true)) {
            // getAndSet lets only the first exposure of this template report.
            StatTracker.create("ggtc")
                    .put("attr", adData.getAdSpaceId())
                    .put("curpage_id", pageId).report();
        }
    }

    @NonNull
    public AdParams getAdParams() {
        return adModel;
    }

    public void setAdData(ReaderFeedNativeAd data) {
        // The previous ad is released before the reference is dropped, then the texts are reloaded
        // from the new one.
        if (adData != null) {
            adData.release();
        }
        this.adData = data;
        this.loadAdContent();
    }

    @Override
    protected boolean onTouch(Context context, View container, MotionEvent event, int mouseX, int
            mouseY) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //广告点击区域
            if (adRect != null && adRect.contains(mouseX, mouseY)) {
                // With no native ad, a tap on the card still triggers the container click below.
                if (adData != null) {

                    // The click statistic is sent once per template, although clickAd runs on
                    // every tap.
                    if (!clicked.getAndSet(true)) {
                        EventTracker.create("ggtc")
                                .put("attr", adData.getAdSpaceId())
                                .put("curpage_id", pageId).report();
                    }

                    // Passes the raw down and up points from dispatchTouch. The context must be an
                    // Activity and the container's parent a ViewGroup.
                    adData.clickAd((Activity) context, (ViewGroup) container.getParent(), downPoint,
                            upPoint);
                }
                //触发容器点击
                ((ViewGroup) container.getParent()).performClick();

                //返回true 可防止误触到其他内容地方
                return true;
            }

            // Checked after the card; the two areas do not overlap because the card ends above
            // where the reward button starts.
            if (rewardRect != null && rewardRect.contains(mouseX, mouseY)) {
                showRewardAd(context);
                return true;
            }
        }
        return false;
    }

    @Override
    protected ReaderAd getReaderPage() {
        // Supplies the per-day maximum for the free-ad reward key.
        return ReaderManager.getInstance().getFreeAdRewardAd();
    }

    @Override
    public void release() {
        // Disposes the subscription container and releases the current native ad.
        if (adViewHelper != null) {
            adViewHelper.dispose();
        }
        if (adData != null) {
            adData.release();
        }
    }
}
