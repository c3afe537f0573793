/*
 * Shows a reading-settings screen with switches for the volume key, full screen and character
 * conversion, plus two pickers for wake-lock time and page-turn mode. initData copies the current
 * values from the ReadSettings singleton into fields, and getShowKey draws the texts and switches
 * from those fields. Each click handler flips or picks a value, updates its view and writes the
 * value straight back to ReadSettings, so there is no separate save step. The pickers open a
 * ReadSettingSelectDialog whose rows come from name lists built lazily by the two text-update
 * methods, and each pick is reported through EventTracker with the book id from the launching
 * intent.
 */
package com.ll.fishreader.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ll.fishreader.model.local.ReadSettings;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.ui.base.BaseRxActivity;
import com.ll.fishreader.ui.dialog.ReadSettingSelectDialog;
import com.ll.fishreader.widget.page.PageMode;
import com.ll.fishreader.widget.page.RefreshInterval;
import com.ll.freereader4.R;

import java.util.ArrayList;

public class MoreSettingActivity extends BaseRxActivity {
    @BindView(R.id.more_setting_rl_volume)
    RelativeLayout mRlVolume;
    @BindView(R.id.more_setting_sc_volume)
    SwitchCompat mScVolume;
    @BindView(R.id.more_setting_rl_full_screen)
    RelativeLayout mRlFullScreen;
    @BindView(R.id.more_setting_sc_full_screen)
    SwitchCompat mScFullScreen;
    @BindView(R.id.more_setting_rl_font_ts)
    RelativeLayout mRlConvertType;
    @BindView(R.id.more_setting_sc_font_ts)
    SwitchCompat mScConvertType;
    @BindView(R.id.wake_lock_time_tv)
    TextView mWakeLockTimeTv;
    @BindView(R.id.wake_lock_time_rl)
    RelativeLayout mWakeLockTimeRl;
    @BindView(R.id.page_mode_tv)
    TextView mPageModeTv;
    @BindView(R.id.page_mode_rl)
    RelativeLayout mPageModeRl;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.read_back)
    ImageView mReadBack;

    /**
     * Obtained in initData; the switch handlers write through this reference, so initData has to
     * run before any click is handled.
     */
    private ReadSettings readSettings;

    /**
     * Local copies of the settings, read once in initData and updated on each write; the views are
     * drawn from these fields rather than re-read from ReadSettings.
     */
    private boolean volumeEnabled;
    private boolean fullScreen;
    private int convertType;
    private PageMode pageMode;
    private RefreshInterval wakeLockTime;

    /**
     * Filled lazily by updateWakeLockText and updatePageModeText; the picker handlers hand them to
     * the dialog, so those methods must run first, as getShowKey does.
     */
    private ArrayList<String> wakeLockTimeNames;
    private ArrayList<String> pageModeNames;

    /**
     * Taken from the launching intent's "bookId" extra; it stays null when the extra is absent and
     * is then sent as null in the tracked events.
     */
    private String bookId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        readSettings = ReadSettings.getInstance();
        volumeEnabled = readSettings.isVolumeEnabled();
        fullScreen = readSettings.isImmersiveMode();
        convertType = readSettings.getConvertType();
        pageMode = readSettings.getPageMode();
        wakeLockTime = readSettings.getRefreshInterval();
        if(getIntent()!=null){
            bookId = getIntent().getStringExtra("bookId");
        }
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
    }


    @Override
    protected void getShowKey() {
        super.getShowKey();

        // Besides setting the texts, these two calls build the name lists the picker dialogs need.
        updateWakeLockText();
        updatePageModeText();

        syncSwitches();

        mReadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void syncSwitches() {
        mScVolume.setChecked(volumeEnabled);
        mScFullScreen.setChecked(fullScreen);
        // Only the value 3 shows the switch on; 0 and any other stored value show it off.
        mScConvertType.setChecked(convertType == 3);
    }

    @OnClick(R.id.more_setting_rl_volume)
    public void onVolumeClick() {
        // Flips the cached value, then mirrors it to the switch and to ReadSettings, so all three
        // agree.
        volumeEnabled = !volumeEnabled;
        mScVolume.setChecked(volumeEnabled);
        readSettings.setVolumeEnabled(volumeEnabled);
    }

    @OnClick(R.id.more_setting_rl_full_screen)
    public void onFullScreenClick() {
        fullScreen = !fullScreen;
        mScFullScreen.setChecked(fullScreen);
        readSettings.setImmersiveMode(fullScreen);
    }

    @OnClick(R.id.more_setting_rl_font_ts)
    public void onFontTSClick() {
        // Decides from the switch state, not from convertType: on writes 0, off writes 3. A stored
        // value such as 1 shows as off, so one tap turns it into 3.
        if (!mScConvertType.isChecked()) {
            convertType = 3;
            mScConvertType.setChecked(true);
        } else {
            convertType = 0;
            mScConvertType.setChecked(false);
        }
        readSettings.setConvertType(convertType);
    }

    @OnClick(R.id.wake_lock_time_rl)
    public void onPageWakeTimeClick() {
        ReadSettingSelectDialog dialog = new ReadSettingSelectDialog();
        dialog.show(getSupportFragmentManager(), "wakeLockTimeView");
        dialog.setItems(wakeLockTimeNames);

        // Row preselected in the dialog: MINUTE_3 gives 1, MINUTE_5 gives 2, MINUTE_10 gives 3,
        // MINUTE_M1 gives 4; any other interval keeps row 0.
        int sIndex = 0;
        switch (wakeLockTime) {
            case MINUTE_M1:
                sIndex = 4;
                break;
            case MINUTE_3:
                sIndex = 1;
                break;
            case MINUTE_5:
                sIndex = 2;
                break;
            case MINUTE_10:
                sIndex = 3;
                break;
            default:
                break;
        }
        dialog.setSelectedIndex(sIndex);


        dialog.setOnSelectListener(new ReadSettingSelectDialog.OnSelectListener() {
            @Override
            public void onSelect(int which) {
                // The row index is used as an ordinal of RefreshInterval.values(), the same order
                // in which updateWakeLockText built the labels, so row i both shows and stores
                // values()[i].
                wakeLockTime = RefreshInterval.values()[which];
                updateWakeLockText();
                ReadSettings.getInstance().setRefreshInterval(wakeLockTime);
                // Sends the new interval's label together with the book id.
                EventTracker.create("sznr")
                        .put("attr", "屏保时间" + wakeLockTime.getLabel())
                        .put("curpage_id", bookId)
                        .report();
            }
        });
    }

    @OnClick(R.id.page_mode_rl)
    public void onPageModeClick() {
        final ReadSettingSelectDialog dialog = new ReadSettingSelectDialog();
        dialog.show(getSupportFragmentManager(), "pageModeView");
        dialog.setItems(pageModeNames);


        // SLIDE and SCROLL share row 2, so four rows cover five modes.
        int sIndex = 0;
        switch (pageMode) {
            case SIMULATION:
                sIndex = 0;
                break;
            case COVER:
                sIndex = 1;
                break;
            case SLIDE:
            case SCROLL:
                sIndex = 2;
                break;
            case NONE:
                sIndex = 3;
                break;
            default:
                break;
        }
        dialog.setSelectedIndex(sIndex);

        dialog.setOnSelectListener(new ReadSettingSelectDialog.OnSelectListener() {
            @Override
            public void onSelect(int which) {
                // Starts as SIMULATION, so an index outside 0 to 3 stores SIMULATION without any
                // event. Row 2 always stores SCROLL, so a SLIDE setting becomes SCROLL once that
                // row is picked.
                PageMode curPageMode = PageMode.SIMULATION;
                switch (which) {
                    case 0:
                        curPageMode = PageMode.SIMULATION;
                        EventTracker.create("sznr").put("attr", "仿真模式").put("curpage_id", bookId).report();
                        break;
                    case 1:// 覆盖
                        curPageMode = PageMode.COVER;
                        EventTracker.create("sznr").put("attr", "覆盖模式").put("curpage_id", bookId).report();
                        break;
                    case 2:// 滚动
                        curPageMode = PageMode.SCROLL;
                        EventTracker.create("sznr").put("attr", "滚动模式").put("curpage_id", bookId).report();
                        break;
                    case 3: // 无模式
                        curPageMode = PageMode.NONE;
                        EventTracker.create("sznr").put("attr", "无模式").put("curpage_id", bookId).report();
                        break;
                    default:
                        break;
                }

                pageMode = curPageMode;
                updatePageModeText();
                ReadSettings.getInstance().setPageMode(pageMode);
            }
        });
    }


    private void updatePageModeText() {
        // Built once; the label order has to match the row indexes used in onPageModeClick.
        if (pageModeNames == null) {
            pageModeNames = new ArrayList<>();
            pageModeNames.add("仿真");
            pageModeNames.add("覆盖");
            pageModeNames.add("滚动");
            pageModeNames.add("无");
        }

        // A mode that matches no case leaves the current text unchanged.
        switch (pageMode) {
            case SIMULATION:
                mPageModeTv.setText(pageModeNames.get(0));
                break;
            case COVER:
                mPageModeTv.setText(pageModeNames.get(1));
                break;
            case SLIDE:
            case SCROLL:
                mPageModeTv.setText(pageModeNames.get(2));
                break;
            case NONE:
                mPageModeTv.setText(pageModeNames.get(3));
                break;
            default:
                break;
        }
    }


    private void updateWakeLockText() {
        // One label per RefreshInterval constant, in values() order, so a list index equals the
        // constant's ordinal.
        if (wakeLockTimeNames == null) {
            wakeLockTimeNames = new ArrayList<>();
            RefreshInterval[] values = RefreshInterval.values();
            for (int i = 0; i < values.length; i++) {
                wakeLockTimeNames.add(values[i].getLabel());
            }
        }

        mWakeLockTimeTv.setText(wakeLockTime.getLabel());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A GONE view takes no clicks, so onFullScreenClick cannot be reached from the layout.
        // mRlFullScreen must already be bound when super.onCreate returns.
        mRlFullScreen.setVisibility(View.GONE);
    }

}
