/*
 * Bottom-anchored reader settings panel for brightness, font size, page background and eye-care
 * mode. Each change is applied at once to the host activity or the PageView, saved in the
 * ReadSettings singleton, and usually reported through EventTracker. onCreate runs in a fixed
 * order: bind views, theme, window placement, read saved values, push them into the widgets,
 * attach listeners. Values go in before the listeners exist, so the initial setChecked and
 * setProgress calls trigger no brightness change or report. bindListeners also needs the adapter
 * that syncViews creates. show re-applies the theme, so setNightMode takes effect on the next
 * showing.
 */
package com.ll.fishreader.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.model.local.ReadSettings;
import com.ll.fishreader.ui.activity.MoreSettingActivity;
import com.ll.fishreader.ui.adapter.SelectableIntegerAdapter;
import com.ll.fishreader.utils.BrightnessUtils;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.widget.page.PageStyle;
import com.ll.fishreader.widget.page.PageView;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：阅读器菜单设置界面。
 */

public class ReadSettingDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "ReadSettingDialog";

    /**
     * Sizes are pixels taken from dp2px once, when the class loads. The font bar stores fontSize
     * minus FONT_SIZE_MIN. If these give 24, 52 and 4, the bar runs 0..28 and progress 8 means
     * size 32.
     */
    private static int FONT_SIZE_MIN = DensityUtils.dp2px(12);
    private static int FONT_SIZE_MAX = DensityUtils.dp2px(26);
    private static int FONT_SIZE_STEP = DensityUtils.dp2px(2);
    /**
     * Read by applyTheme and updateEyeCareIcon. show re-applies only the theme, so the eye-care
     * colours keep the value from onCreate or the last toggle.
     */
    private boolean nightMode;
    @BindView(R.id.read_setting_sb_brightness)
    SeekBar mSbBrightness;
    @BindView(R.id.read_setting_tv_font_minus)
    ImageView mTvFontMinus;
    @BindView(R.id.read_setting_tv_font_plus)
    ImageView mTvFontPlus;
    @BindView(R.id.read_setting_sb_font)
    SeekBar mSbFont;
    @BindView(R.id.read_setting_cb_brightness_auto)
    CheckBox mCbBrightnessAuto;
    private PageStyle pageStyle;
    @BindView(R.id.read_setting_rv_bg)
    RecyclerView mRvBg;
    @BindView(R.id.read_setting_tv_more)
    TextView mTvMore;
    @BindView(R.id.read_setting_care_eyes_text)
    TextView mTvEyeCare;
    private Activity activity;

    /**
     * These copies of saved values only seed the widgets in syncViews. After that the seek bar and
     * checkbox hold the live brightness state, while fontSize is kept current by the font
     * controls.
     */
    private boolean brightnessAuto;
    private int brightness;
    private int fontSize;

    /**
     * Created by setupBgList inside syncViews. bindListeners attaches its click listener, so it
     * must exist before that call.
     */
    private SelectableIntegerAdapter bgAdapter;

    private PageView pageView;

    private ReadSettings readSettings;

    @BindView(R.id.read_setting_li_bg)
    LinearLayout mReadSettingLiBg;
    @BindView(R.id.read_setting_line)
    View mReadLineView;
    @BindView(R.id.read_setting_tv_bg)
    TextView mReadSettingTvBg;
    @BindView(R.id.read_setting_tv_brightness)
    TextView mReadSettingTvBrightness;
    @BindView(R.id.read_setting_tv_brightness_auto)
    TextView mReadSettingTvBrightnessAuto;
    @BindView(R.id.read_setting_tv_font)
    TextView mReadSettingTvFont;

    @BindView(R.id.read_setting_iv_brightness_minus)
    ImageView mIvBrightnessMinus;
    @BindView(R.id.read_setting_iv_brightness_plus)
    ImageView mIvBrightnessPlus;
    @BindView(R.id.read_setting_color_layout)
    LinearLayout mReadSettingColorLayout;

    /**
     * The activity is used to set brightness, send the eye-care broadcast and start
     * MoreSettingActivity. pageView receives font size and page style changes and supplies the
     * book id for reports.
     */
    public ReadSettingDialog(@NonNull Activity context, PageView pageView) {
        super(context, R.style.ReadSettingDialog);
        activity = context;
        this.pageView = pageView;
    }

    private Drawable loadDrawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode, where a swipe shows them only
     * briefly. These flags need API 19, so older devices are left as they are.
     */
    private void setFullScreenFlags(View decorView) {
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * pos indexes PageStyle.values() directly, so the order of swatches in setupBgList must match
     * the enum order. The report uses the 1-based position, so the third swatch reports 3.
     */
    private void onBgColorSelected(View v, int pos) {
        // 统计点击事件
        EventTracker.create("sznr")
                .put("attr", "背景颜色点击 pos : " + (pos + 1))
                .put("curpage_id", pageView.getBookId())
                .report();

        pageView.setPageStyle(PageStyle.values()[pos]);
    }

    private void onBrightnessAutoChanged(CompoundButton buttonView, boolean isChecked) {
        applyBrightnessAuto(isChecked);
    }

    private int loadColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    /**
     * The activity receives the settings screen's result under request code 1. This panel closes
     * as soon as that screen starts.
     */
    private void onMoreSettingClick(View v) {
        // 统计事件
        EventTracker.create("sznr")
                .put("attr", "更多设置")
                .put("curpage_id", pageView.getBookId())
                .report();

        Intent intent = new Intent(getContext(), MoreSettingActivity.class);
        intent.putExtra("bookId", pageView.getBookId());
        activity.startActivityForResult(intent, 1);
        dismiss();
    }

    /**
     * With auto on, the value BrightnessUtils.getBrightness reads for the activity is passed back
     * to setBrightness. With auto off, the brightness bar's current progress is applied. The auto
     * flag is saved either way; the bar's value itself is saved only by the bar's own listener.
     */
    private void applyBrightnessAuto(boolean checked) {
        // 设置当前 Activity 的亮度
        if (checked) {
            // 获取系统亮度
            BrightnessUtils.setBrightness(activity, BrightnessUtils.getBrightness(activity));
            // 统计点击事件
            EventTracker.create("sznr")
                    .put("attr", "使用系统亮度")
                    .put("curpage_id", pageView.getBookId())
                    .report();
        } else {
            // 统计点击事件
            EventTracker.create("sznr")
                    .put("attr", "取消系统亮度")
                    .put("curpage_id", pageView.getBookId())
                    .report();
            // 获取SeekBar中的数值
            BrightnessUtils.setBrightness(activity, mSbBrightness.getProgress());
        }

        ReadSettings.getInstance().setBrightnessAuto(checked);
    }

    private void onBrightnessAutoToggle(View v) {
        mCbBrightnessAuto.setChecked(!mCbBrightnessAuto.isChecked());
        applyBrightnessAuto(mCbBrightnessAuto.isChecked());
    }

    /**
     * When enabled, the text uses the pressed tab colour and the open-eye icon in both themes.
     * When disabled, the colour and closed-eye icon depend on nightMode. The icon sits left of the
     * text at its intrinsic size.
     */
    private void updateEyeCareIcon(boolean enable) {
        Drawable drawable;
        int defColor = !nightMode ? activity.getResources().getColor(R.color.read_setting_normal) : Color.parseColor("#B39EA7AF");
        int color = activity.getResources().getColor(R.color.tab_text_pressed);
        if (enable) {
            mTvEyeCare.setTextColor(color);
            drawable = activity.getResources().getDrawable(R.drawable.eye_open);
        } else {
            mTvEyeCare.setTextColor(defColor);
            drawable = !nightMode ? activity.getResources().getDrawable(R.drawable.eye_closed) : activity.getResources().getDrawable(R.drawable.eye_closed_dark);
        }
        mTvEyeCare.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * 设置Dialog显示的位置
     */
    private void setWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // 设置Dialog在底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * Clamps the saved text size into FONT_SIZE_MIN..FONT_SIZE_MAX so the font bar progress stays
     * in range. With the sizes in the field comment, a saved 60 becomes 52 and a saved 20 becomes
     * 24. Only this copy is clamped; the stored value and the PageView keep theirs until the user
     * changes the size.
     */
    private void loadSettings() {
        // 获取配置
        readSettings = ReadSettings.getInstance();
        // 是否自动亮度
        brightnessAuto = readSettings.isBrightnessAuto();
        // 当前亮度
        brightness = readSettings.getBrightness();
        // 字体大小
        fontSize = readSettings.getTextSize();
        if (fontSize < FONT_SIZE_MIN) {
            fontSize = FONT_SIZE_MIN;
        } else if (fontSize > FONT_SIZE_MAX) {
            fontSize = FONT_SIZE_MAX;
        }
        // 当前的背景
        pageStyle = readSettings.getPageStyle();
    }

    /**
     * Runs before bindListeners, so these setters fire no listener and report nothing.
     */
    private void syncViews() {
        mSbBrightness.setProgress(brightness);
        mSbFont.setProgress(fontSize - FONT_SIZE_MIN);
        mCbBrightnessAuto.setChecked(brightnessAuto);
        setupBgList();
        updateEyeCareIcon(readSettings.isEyeCare());
    }

    /**
     * The five colours must follow the same order as the PageStyle constants that
     * onBgColorSelected picks by position. The adapter marks the saved pageStyle as selected.
     */
    private void setupBgList() {
        List<Integer> data = new ArrayList<>();
        data.add(getContext().getResources().getColor(R.color.nb_read_bg_1));
        data.add(getContext().getResources().getColor(R.color.nb_read_bg_2));
        data.add(getContext().getResources().getColor(R.color.nb_read_bg_3));
        data.add(getContext().getResources().getColor(R.color.nb_read_bg_4));
        data.add(getContext().getResources().getColor(R.color.nb_read_bg_5));

        bgAdapter = new SelectableIntegerAdapter();

        mRvBg.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mRvBg.setAdapter(bgAdapter);
        mRvBg.addItemDecoration(new ItemOffsetDecoration(getContext()));

        bgAdapter.refreshItems(data);
        bgAdapter.setSelectedStyle(pageStyle);
    }

    private void bindListeners() {
        // 调节亮度
        mSbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            // Brightness is applied and saved only when the finger lifts, since onProgressChanged
            // is empty. Unchecking auto first fires the checkbox listener, which applies and
            // reports manual brightness; then this code applies the progress and saves it.
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                int progress = seekBar.getProgress();

                // 设置当前 Activity 的亮度
                if (mCbBrightnessAuto.isChecked()) {
                    mCbBrightnessAuto.setChecked(false);
                }
                // 调节亮度
                BrightnessUtils.setBrightness(activity, progress);
                // 存储亮度的进度条
                ReadSettings.getInstance().setBrightness(progress);
                EventTracker.create("sznr")
                        .put("attr", "拖动亮度进度条" + progress)
                        .put("curpage_id", pageView.getBookId())
                        .report();
            }
        });

        // 调节字体大小
        mSbFont.setMax(FONT_SIZE_MAX - FONT_SIZE_MIN);
        // The bar spans the size range, and each key press moves it one step. With the
        // field-comment sizes that is 0..28 in steps of 4.
        mSbFont.setKeyProgressIncrement(FONT_SIZE_STEP);
        mSbFont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final drag position is applied. A negative progress counts as 0, so the
                // size passed to pageView never drops below FONT_SIZE_MIN.
                int progress = seekBar.getProgress();
                fontSize = (progress <= 0 ? 0 : progress) + FONT_SIZE_MIN;
                pageView.setFontSize(fontSize);
            }
        });

        // 设置是否亮度模式改变事件
        mCbBrightnessAuto.setOnCheckedChangeListener((buttonView, isChecked) -> onBrightnessAutoChanged(buttonView, isChecked));

        // 点击文字，选中亮度自动
        mReadSettingTvBrightnessAuto.setOnClickListener(v -> onBrightnessAutoToggle(v));

        bgAdapter.setOnItemClickListener((v, pos) -> onBgColorSelected(v, pos));

        // The eye-care text goes through onClick, which matches its id; the other views use
        // lambdas.
        mTvEyeCare.setOnClickListener(this);
        mTvMore.setOnClickListener(v -> onMoreSettingClick(v));
    }

    /**
     * Sets colours and drawables for every fixed part of the panel from nightMode. It runs from
     * onCreate and again from show. The more-settings text gets the same colour in both branches.
     */
    private void applyTheme() {
        if (nightMode) {
            mReadSettingLiBg.setBackgroundColor(Color.parseColor("#181819"));
            mReadSettingTvBrightness.setTextColor(Color.parseColor("#B39EA7AF"));
            mReadSettingTvFont.setTextColor(Color.parseColor("#B39EA7AF"));
            mReadSettingTvBrightnessAuto.setTextColor(Color.parseColor("#B39EA7AF"));
            mReadSettingTvBg.setTextColor(Color.parseColor("#B39EA7AF"));
            mTvMore.setTextColor(loadColor(R.color.nb_read_menu_text));
            mIvBrightnessMinus.setImageDrawable(loadDrawable(R.drawable.ic_brightness_minus_dark));
            mIvBrightnessPlus.setImageDrawable(loadDrawable(R.drawable.ic_brightness_plus_dark));
            mSbBrightness.setProgressDrawable(loadDrawable(R.drawable.seekbar_bg_dark));
            mSbBrightness.setThumb(loadDrawable(R.drawable.seekbar_thumb_dark));
            mTvFontMinus.setImageDrawable(loadDrawable(R.drawable.ic_font_minus_dark));
            mTvFontPlus.setImageDrawable(loadDrawable(R.drawable.ic_font_plus_dark));
            mSbFont.setProgressDrawable(loadDrawable(R.drawable.seekbar_bg_dark));
            mSbFont.setThumb(loadDrawable(R.drawable.seekbar_thumb_dark));
            mReadLineView.setBackgroundColor(Color.parseColor("#FF040C12"));
        } else {
            mReadSettingLiBg.setBackgroundColor(loadColor(R.color.nb_read_menu_bg));
            mReadSettingTvBrightness.setTextColor(Color.parseColor("#CC040C12"));
            mReadSettingTvFont.setTextColor(Color.parseColor("#CC040C12"));
            mReadSettingTvBrightnessAuto.setTextColor(Color.parseColor("#CC040C12"));
            mReadSettingTvBg.setTextColor(Color.parseColor("#CC040C12"));
            mTvMore.setTextColor(loadColor(R.color.nb_read_menu_text));
            mIvBrightnessMinus.setImageDrawable(loadDrawable(R.drawable.ic_brightness_minus));
            mIvBrightnessPlus.setImageDrawable(loadDrawable(R.drawable.ic_brightness_plus));
            mSbBrightness.setProgressDrawable(loadDrawable(R.drawable.seekbar_bg));
            mSbBrightness.setThumb(loadDrawable(R.drawable.seekbar_thumb));
            mTvFontMinus.setImageDrawable(loadDrawable(R.drawable.ic_font_minus));
            mTvFontPlus.setImageDrawable(loadDrawable(R.drawable.ic_font_plus));
            mSbFont.setProgressDrawable(loadDrawable(R.drawable.seekbar_bg));
            mSbFont.setThumb(loadDrawable(R.drawable.seekbar_thumb));
            mReadLineView.setBackgroundColor(Color.parseColor("#FFEFF3FC"));
        }
    }

    /**
     * Flips the saved eye-care flag, updates the icon to the new state, and sends the
     * "action_change_eye_care_mode" broadcast for any registered receiver to act on. This panel
     * applies no filter itself.
     */
    private void toggleEyeCare() {
        boolean toBeEyeCare = !readSettings.isEyeCare();
        // 统计点击事件
        EventTracker.create("sznr")
                .put("attr", "护眼模式" + (toBeEyeCare ? "开启" : "关闭"))
                .put("curpage_id", pageView.getBookId())
                .report();
        updateEyeCareIcon(toBeEyeCare);
        readSettings.setEyeCare(toBeEyeCare);
        Intent intent = new Intent("action_change_eye_care_mode");
        activity.sendBroadcast(intent);
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    /**
     * Returns false until onCreate has bound the views, because the checkbox is still null before
     * then.
     */
    public boolean isBrightnessAuto() {
        if (mCbBrightnessAuto == null) {
            return false;
        }
        return mCbBrightnessAuto.isChecked();
    }

    public boolean isNightMode() {
        return nightMode;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.read_setting_care_eyes_text) {
            toggleEyeCare();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_setting);
        ButterKnife.bind(this);
        applyTheme();
        setWindowLayout();
        loadSettings();
        syncViews();
        bindListeners();
    }

    /**
     * Moves fontSize and the bar by one step, then asks pageView to apply the size. If setFontSize
     * returns false, both roll back to the size before the press. Limits use the bar's progress:
     * with the field-comment sizes, progress 2 blocks minus because 2 - 4 < 0, and progress 26
     * blocks plus because 26 + 4 > 28. A blocked press returns before any report or change.
     */
    @OnClick({R.id.read_setting_tv_font_minus, R.id.read_setting_tv_font_plus})
    public void onFontSizeClick(View v) {
        int tempFontSize = fontSize;
        switch (v.getId()) {
            case R.id.read_setting_tv_font_minus:
                if (mSbFont.getProgress() - FONT_SIZE_STEP < 0) {
                    return;
                }
                EventTracker.create("sznr")
                        .put("attr", "字体减小")
                        .put("curpage_id", pageView.getBookId())
                        .report();
                fontSize -= FONT_SIZE_STEP;
                mSbFont.setProgress(fontSize - FONT_SIZE_MIN);
                break;

            case R.id.read_setting_tv_font_plus:
                if (mSbFont.getProgress() + FONT_SIZE_STEP > FONT_SIZE_MAX - FONT_SIZE_MIN) {
                    return;
                }
                EventTracker.create("sznr")
                        .put("attr", "字体增加")
                        .put("curpage_id", pageView.getBookId())
                        .report();
                fontSize += FONT_SIZE_STEP;
                mSbFont.setProgress(fontSize - FONT_SIZE_MIN);
                break;
        }

        if (!pageView.setFontSize(fontSize)) {
            fontSize = tempFontSize;
            mSbFont.setProgress(fontSize - FONT_SIZE_MIN);
        }
    }

    /**
     * With a navigation bar present, the dialog shows normally. Without one, it is shown while not
     * focusable, given the immersive flags, and only then made focusable. This keeps a newly
     * focused window from bringing the hidden system bars back.
     */
    @Override
    public void show() {
        int navigationBarHeight = DensityUtils.getNavigationBarHeight();
        if (navigationBarHeight > 0) {
            super.show();
        } else {
            //第一步 设置Dialog不可获取焦点
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            //第二步 显示
            super.show();
            //第三步 设置全屏沉浸
            setFullScreenFlags(getWindow().getDecorView());
            //第四步 设置Dialog可获取焦点
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        applyTheme();
    }

    /**
     * Adds a fixed 37 dp gap, converted to pixels with the screen density, to the right of every
     * swatch, including the last. The other three offsets are zero.
     */
    private class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        private int top;
        private int left;
        private int right;
        private int bottom;

        public ItemOffsetDecoration(Context context) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            this.top = (int) (0 * dm.density);
            this.left = (int) (0 * dm.density);
            this.right = (int) (37 * dm.density);
            this.bottom = (int) (0 * dm.density);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.top = top;
            outRect.left = left;
            outRect.right = right;
            outRect.bottom = bottom;
        }
    }

}
