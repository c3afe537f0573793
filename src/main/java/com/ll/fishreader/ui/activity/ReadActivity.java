/*
 * Runs the book reading screen: it takes a Book from the launching Intent, loads its chapter list
 * and feeds the same list to the page view and to the catalog drawer, so a catalog position is
 * also a chapter index. Chapters come either from the local store (for sources in
 * SourceConfig.ALLOWED_SOURCES) or through the presenter, which answers through the ReadView
 * callbacks. Around the page it manages the top and bottom menus, night theme, chapter order,
 * window brightness and a screen-off countdown built from a wake lock and a one-second handler
 * tick. The lifecycle methods pair up: onStart/onStop register and drop the brightness observer,
 * onResume/onPause start and release the screen lock and progress timers, and onDestroy
 * unregisters the receiver that getShowKey registered. Leaving a non-local book that is not on the
 * shelf first shows a dialog offering to add it.
 */
package com.ll.fishreader.ui.activity;

import io.reactivex.SingleTransformer;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.ll.fishreader.App;
import com.ll.fishreader.FunctionRouter;
import com.ll.fishreader.RxBus;
import com.ll.fishreader.bookdetail.activity.BookDetailActivity;
import com.ll.fishreader.bookshelf.model.remote.BookshelfRepository;
import com.ll.fishreader.event.DataSourceEvent;
import com.ll.fishreader.login.LoginManager;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.BookChapterBean;
import com.ll.fishreader.model.bean.ReadRecord;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.model.local.CoinHelper;
import com.ll.fishreader.model.local.ProgressStore;
import com.ll.fishreader.model.local.ReadSettings;
import com.ll.fishreader.model.repository.ReadRecordRepository;
import com.ll.fishreader.pangolin.AdLoader;
import com.ll.fishreader.pangolin.AdManager;
import com.ll.fishreader.pangolin.searchAd.SearchResultAdLoader;
import com.ll.fishreader.presenter.ReadPresenter;
import com.ll.fishreader.contract.ReadContract;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.stat.StatTracker;
import com.ll.fishreader.ui.adapter.CatalogAdapter;
import com.ll.fishreader.ui.base.BaseMVPActivity;
import com.ll.fishreader.ui.dialog.BottomPopupDialog;
import com.ll.fishreader.ui.dialog.ReadSettingDialog;
import com.ll.fishreader.utils.AppVersionUtils;
import com.ll.fishreader.utils.BrightnessUtils;
import com.ll.fishreader.utils.DateFormatUtils;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.utils.ImmersiveHelper;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.utils.PrefsHelper;
import com.ll.fishreader.utils.ResultMapper;
import com.ll.fishreader.utils.SourceConfig;
import com.ll.fishreader.utils.ToastUtils;
import com.ll.fishreader.utils.UrlConfig;
import com.ll.fishreader.webview.FishReaderWebViewActivity;
import com.ll.fishreader.widget.common.scroll.RecyclerScrollHelper;
import com.ll.fishreader.widget.page.PageMode;
import com.ll.fishreader.widget.page.PageView;
import com.ll.fishreader.widget.page.TxtChapter;
import com.ll.fishreader.widget.page.templates.view.TemplateProvider;
import com.ll.fishreader.widget.page.templates.view.TemplateViewContainer;
import com.ll.fishreader.widget.page.templates.view.TemplateViewManager;
import com.ll.freereader4.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as the presenter's view: showChapters, showReadPage and showChapter are called back by
 * the presenter, while onError and onComplete do nothing.
 */
public class ReadActivity extends BaseMVPActivity<ReadContract.ReadPresenter> implements ReadContract.ReadView {
    private static final String TAG = "ReadActivity";
    /**
     * Intent extra keys written by start and read back in initData; the book must travel as a
     * Parcelable, because initData reads it with getParcelableExtra.
     */
    public static final String EXTRA_COLL_BOOK = "extra_coll_book";
    public static final String EXTRA_IS_COLLECTED = "extra_is_collected";

    /*  关于书籍的参数 */
    private Book collBook;
    /**
     * Taken from EXTRA_IS_COLLECTED, switched to true by addBookToShelf, and handed to
     * PageView.saveReadRecord in onPause.
     */
    private boolean inShelf = false;
    private String bookId;

    /**
     * Stays null when initData leaves early because the book is missing, which is why
     * updateCoverBackground checks it for null.
     */
    private ReadSettings readConfig;
    /**
     * Local copy of the night setting, flipped by onNightModeClick; applyThemeColors and
     * applyOrderAndBackground choose their resources from this field, not from ReadSettings.
     */
    private boolean nightMode = false;
    /**
     * Read once in initData and refreshed only in onActivityResult for request code 1;
     * applySystemBars uses this field.
     */
    private boolean immersiveMode = false;// 记录设置Activity改变的设定

    /**
     * Built in getShowKey and used by initListeners, the brightness observer, onBackPressed,
     * onResume and onStop, so those calls depend on getShowKey having run first.
     */
    private ReadSettingDialog settingDialog;

    /**
     * All four are loaded together on the first toggleMenu call; initAnimations treats a null
     * slideTopIn as not loaded yet.
     */
    private Animation slideTopIn;
    private Animation slideTopOut;
    private Animation slideBottomIn;
    private Animation slideBottomOut;

    private CatalogAdapter catalogAdapter;

    /**
     * Created in afterCreate; onDestroy reads null here as the sign that setup never happened.
     */
    private CoinHelper coinHelper;

    /**
     * The only message type ScreenTimeoutHandler handles; each one is one tick of the screen-off
     * countdown.
     */
    public static final int MSG_SCREEN_TIMEOUT = 1;
    /**
     * A SCREEN_DIM lock created in getShowKey but acquired only by applyScreenTimeout, when the
     * reader timeout is longer than the system one; releaseScreenLock lets it go.
     */
    private PowerManager.WakeLock screenWakeLock;
    /**
     * Milliseconds the screen must still be kept awake past the system timeout. Each handler tick
     * subtracts 1000, and refreshScreenOffTimer fills it up again after user input.
     */
    private long screenOffRemainingMs = 0;
    private ScreenTimeoutHandler timeoutHandler;
    @BindView(R.id.read_abl_top_menu)
    AppBarLayout mAblTopMenu;
    @BindView(R.id.read_pv_page)
    PageView mPvPage;
    @BindView(R.id.read_sb_chapter_progress)
    SeekBar mSbChapterProgress;
    @BindView(R.id.read_tv_pre_chapter)
    ImageView mTvPreChapter;
    @BindView(R.id.read_tv_next_chapter)
    ImageView mTvNextChapter;
    @BindView(R.id.read_tv_category)
    TextView mTvCategory;
    @BindView(R.id.read_tv_night_mode)
    TextView mTvNightMode;
    @BindView(R.id.read_tv_setting)
    TextView mTvSetting;
    @BindView(R.id.read_ll_bottom_menu)
    LinearLayout mLlBottomMenu;
    @BindView(R.id.read_tv_brief)
    TextView mTvBrief;
    @BindView(R.id.read_tv_reoprterror)
    TextView mTvReportError;
    @BindView(R.id.read_rv_category)
    RecyclerView mRvCategory;
    @BindView(R.id.read_cover_layout)
    FrameLayout mCoverLayout;
    @BindView(R.id.read_dl_slide)
    DrawerLayout mDlSlide;
    @BindView(R.id.read_tv_page_tip)
    TextView mTvPageTip;
    @BindView(R.id.read_add_coin)
    LottieAnimationView mLottieAnimationView;
    @BindView(R.id.read_tv_shuquan)
    TextView mTvShuquan;
    @BindView(R.id.read_tv_top_adfree)
    TextView mTvTopAdFree;
    @BindView(R.id.read_template_view_container)
    TemplateViewContainer mTemplateViewContainer;
    @BindView(R.id.read_back)
    AppCompatImageView mReadBack;
    @BindView(R.id.read_tv_chapters)
    AppCompatTextView mReadTvChapters;
    @BindView(R.id.read_iv_chapters_order)
    ImageView mIvOrder;
    @BindView(R.id.read_tv_chapters_order)
    TextView mTvOrder;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.shadow_divider)
    View mShadowDivider;
    @BindView(R.id.read_guide_viewStub)
    ViewStub mReadGuideViewStub;
    @BindView(R.id.read_tv_slide)
    ConstraintLayout mReadTvSlide;

    /**
     * The three system settings watched by brightnessObserver while the activity is started.
     */
    private final Uri brightnessModeUri = Settings.System.getUriFor("screen_brightness_mode");
    private final Uri brightnessUri = Settings.System.getUriFor("screen_brightness");
    private final Uri autoBrightnessUri = Settings.System.getUriFor("screen_auto_brightness_adj");

    /**
     * Registered in getShowKey and unregistered in onDestroy. ACTION_TIME_TICK reaches only
     * receivers registered in code, once a minute.
     */
    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Gets 0 when the extra is missing; the value goes to the page view unchanged.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                mPvPage.setBatteryLevel(level);
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                mPvPage.refreshTime();
            } else if ("action_change_eye_care_mode".equals(action)) {
                refreshScreenOffTimer();
                updateCoverBackground();
            }
        }
    };

    /**
     * Its Handler is created while the activity is being built, so change callbacks are delivered
     * on that thread's looper, the one that touches the views.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Older platform versions call only this overload; passing a null uri sends it to the
            // catch-all branch below.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            // Reacts only to changes made outside this observer, and only while the setting dialog
            // reports auto brightness; it reads settingDialog, so it needs getShowKey to have run
            // before onStart registers it.
            if (!selfChange && settingDialog.isBrightnessAuto()) {
                final String whatChanged;
                if (brightnessModeUri.equals(uri)) {
                    whatChanged = "亮度模式改变";
                } else if (brightnessUri.equals(uri) && !BrightnessUtils.isAutoBrightness(ReadActivity.this)) {
                    Log.d(TAG, "亮度模式为手动模式 值改变");
                    final int brightness = BrightnessUtils.getBrightness(ReadActivity.this);
                    BrightnessUtils.setBrightness(ReadActivity.this, brightness);
                    return;
                } else if (autoBrightnessUri.equals(uri) && BrightnessUtils.isAutoBrightness(ReadActivity.this)) {
                    Log.d(TAG, "亮度模式为自动模式 值改变");
                    BrightnessUtils.setAutoBrightness(ReadActivity.this);
                    return;
                } else {
                    whatChanged = "亮度调整 其他";
                }
                Log.d(TAG, whatChanged);
            }
        }
    };
    /**
     * Keeps registerBrightnessObserver and unregisterBrightnessObserver from acting twice in a
     * row.
     */
    private boolean brightnessObserverRegistered;

    /**
     * Launches the reader for a book. A non-Activity context has no task to join, so the Intent
     * gets FLAG_ACTIVITY_NEW_TASK. Any exception is logged and swallowed, so the caller is not
     * told whether the launch worked.
     */
    public static void start(Context context, Book collBook, boolean isCollected) {
        try {
            Intent intent = new Intent(context, ReadActivity.class)
                    .putExtra(EXTRA_IS_COLLECTED, isCollected)
                    .putExtra(EXTRA_COLL_BOOK, collBook);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(e);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read;
    }

    /**
     * Point where a subclass can supply a different presenter; createPresenter simply calls it.
     */
    protected ReadContract.ReadPresenter createReadPresenter() {
        return new ReadPresenter();
    }
    
    @Override
    protected ReadContract.ReadPresenter createPresenter() {
        return createReadPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        collBook = getIntent().getParcelableExtra(EXTRA_COLL_BOOK);
        inShelf = getIntent().getBooleanExtra(EXTRA_IS_COLLECTED, false);
        nightMode = ReadSettings.getInstance().isNightMode();
        immersiveMode = ReadSettings.getInstance().isImmersiveMode();
        if (collBook == null) {
            ToastUtils.show("书籍不存在!");
            finish();
            return;
        }

        bookId = collBook.getBookId();
        readConfig = ReadSettings.getInstance();
        if (TextUtils.isEmpty(bookId)) {
            ToastUtils.show("书籍ID为空!");
            finish();
        }
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.setTitle(collBook.getTitle());
    }

    /**
     * Adds the book id to the page parameters that the base class collects.
     */
    @Override
    protected void addParams(@org.jetbrains.annotations.NotNull HashMap params) {
        super.addParams(params);
        params.put("curpage_id", collBook.getBookId());
    }

    @Override
    public void showChapters(List<BookChapterBean> bookChapters, String source, String startLoadChapter) {
        List<TxtChapter> chapters = toPageItems(bookChapters, source);
        mPvPage.updateChapters(chapters, source, startLoadChapter);
        catalogAdapter.updateData(chapters);
        // 若是允许的书源
        if (SourceConfig.ALLOWED_SOURCES.contains(source)) {
            BookDao.getInstance().updateChapters(bookChapters);
        }
    }

    /**
     * Makes one TxtChapter per bean in the same order, each tagged with the source and this
     * activity's bookId, so page-view and catalog indices stay aligned. An empty input gives an
     * empty list.
     */
    private List<TxtChapter> toPageItems(List<BookChapterBean> bookChapters, String source) {
        List<TxtChapter> chapters = new ArrayList<>(bookChapters.size());
        for (BookChapterBean chapter : bookChapters) {
            TxtChapter txtChapter = new TxtChapter();
            txtChapter.setStart(chapter.getStart());
            txtChapter.setTitle(chapter.getTitle());
            txtChapter.setEnd(chapter.getEnd());
            txtChapter.setChapterId(chapter.getChapterId());
            txtChapter.setBookSource(source);
            txtChapter.setBookId(bookId);
            chapters.add(txtChapter);
        }
        return chapters;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onComplete() {
    }

    @ColorInt
    public int getShadeColor(int shade) {
        if (shade < 10) {
            shade = 10;
        }
        if (shade > 80) {
            shade = 80;
        }
        float lightness = shade / 80f;
        int red = (int) (200 - (lightness * (200 - 10)));
        int green = (int) (180 - (lightness * (180 - 10)));
        int blue = (int) (60 - (lightness * 60));
        int alpha = (int) (180 * lightness);
        return Color.argb(alpha, red, green, blue);
    }

    @Override
    protected void getShowKey() {
        super.getShowKey();
        // Locked closed means swiping cannot open the catalog drawer; only onCategoryClick opens
        // it, from code.
        mDlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDlSlide.setFocusableInTouchMode(false);
        settingDialog = new ReadSettingDialog(this, mPvPage);
        TemplateViewManager.getInstance().setContainer(mTemplateViewContainer);
        // Every registered template provider that loads ads gets the book id, and search-result
        // loaders are also bound to this activity.
        for (TemplateProvider provider : TemplateViewManager.getInstance().getProviders()) {
            if (provider instanceof AdLoader) {
                ((AdLoader) provider).setBookId(bookId);
            }

            if (provider instanceof SearchResultAdLoader) {
                ((SearchResultAdLoader) provider).bindActivity(this);
            }
        }
        applyOrderAndBackground();
        initCategoryList();
        applyThemeColors();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction("action_change_eye_care_mode");
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // level as soon as it registers.
        registerReceiver(systemReceiver, intentFilter);

        // Applies the saved reader brightness to the window: automatic, or the stored manual
        // value.
        if (ReadSettings.getInstance().isBrightnessAuto()) {
            BrightnessUtils.setAutoBrightness(this);
        } else {
            BrightnessUtils.setBrightness(this, ReadSettings.getInstance().getBrightness());
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here; it is acquired in applyScreenTimeout.
        screenWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "com.ll.freereader4:screen_lock");
        timeoutHandler = new ScreenTimeoutHandler(this);
        // Posted so the bars are set after the page view is attached and laid out.
        mPvPage.post(this::applySystemBars);

        mPvPage.setBookId(bookId);

        applyTopMenuPadding();
        applyBottomMenuMargin();

        hideAdFreeTip();

        updateCoverBackground();

        showGuideIfNeeded();
    }

    @Override
    protected void addLeaveParams(HashMap params) {
        super.addLeaveParams(params);
        /*阅读进度上报*/
        params.put("curpage_id", mPvPage.getBookId());
        params.put("attr", mPvPage.getCurChapterIndex() + "");
        params.put("source", mPvPage.getCurChapterBookSource());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        //注册SeekBar拖动事件
        mSbChapterProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The tip shows only while the bottom menu is open and reads one-based. With max 9
                // and progress 0 it shows "1/10".
                if (mLlBottomMenu.getVisibility() == View.VISIBLE) {
                    mTvPageTip.setText(String.format(Locale.getDefault(), "%d/%d", progress + 1, mSbChapterProgress.getMax() + 1));
                    mTvPageTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The seek position is applied once, on release, rather than for every step while
            // dragging.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                refreshScreenOffTimer();
                int pagePos = mSbChapterProgress.getProgress();
                mPvPage.setCurrentPosition(pagePos);
                mTvPageTip.setVisibility(View.GONE);
            }
        });
        mPvPage.setMenuCallback(new PageView.MenuCallback() {
            @Override
            public void onChapterSelected(int pos) {
                catalogAdapter.setSelectedPosition(pos);
                refreshScreenOffTimer();
            }

            @Override
            public void onPageSelected(int count, int pos) {
                // count pages map to seek positions 0..count-1.
                mSbChapterProgress.setMax(count - 1);
                mSbChapterProgress.setProgress(pos);
                refreshScreenOffTimer();
            }

            // Despite its name, this closes the menu or the setting dialog when one is open, and
            // returns true when it did.
            @Override
            public boolean isMenuShowing() {
                refreshScreenOffTimer();
                return handleBackKey();
            }

            @Override
            public void onCenterClick() {
                toggleMenu(true);
                refreshScreenOffTimer();
            }

            @Override
            public void onPageStyleChanged() {
                // Keeps the catalog drawer background in line with the current page style color.
                final int bgColor = ContextCompat.getColor(App.getContext(), ReadSettings.getInstance().getPageStyle().getColorRes());
                mReadTvSlide.setBackgroundColor(bgColor);
                refreshScreenOffTimer();
            }

            @Override
            public void onPageStateChanged() {
                refreshScreenOffTimer();
                // Redraws the catalog so its items reflect the new page state.
                catalogAdapter.notifyDataSetChanged();
            }
        });
        mPvPage.setChapterEndCallBack(new PageView.ChapterEndCallback() {
            @Override
            public void onChapterEnd() {
                // Opens the chapter-end screen, passing whether the book's status equals 1.
                ChapterEndActivity.start(ReadActivity.this, bookId, collBook.getStatus() == 1);
            }
        });
        // Called when the setting dialog closes.
        settingDialog.setOnDismissListener(this::onAddShelfDismissed);
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        subscribeDataSourceEvent();
        loadChapters(true, null);
        coinHelper = new CoinHelper(this, mLottieAnimationView, disposables, bookId);
    }

    /**
     * Each DataSourceEvent reloads chapters for its source on the main thread, since the handling
     * touches views; the subscription is kept in the activity's disposables.
     */
    private void subscribeDataSourceEvent() {
        addDisposable(RxBus.getInstance().toObservable(DataSourceEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<DataSourceEvent>) this::onDataSourceEvent));
    }

    /**
     * Loads with fromCache false, so the source comes from the event and the chapter position from
     * a new, blank ReadRecord instead of the saved one.
     */
    private void onDataSourceEvent(DataSourceEvent event) {
        loadChapters(false, event.source);
        Log.e("数据源", event.source);
    }

    /**
     * Goes straight to the base back handling, skipping this class's onBackPressed so the
     * add-to-shelf prompt does not appear again.
     */
    private void callSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * With eye care on, the overlay is getShadeColor(30), which is argb(67, 128, 116, 37);
     * otherwise it is transparent.
     */
    private void updateCoverBackground() {
        // Manually apply eye care overlay to cover layer
        if (readConfig != null) {
            final int color;
            if (readConfig.isEyeCare()) {
                color = getShadeColor(30);
            } else {
                color = getResources().getColor(R.color.transparent);
            }
            mCoverLayout.setBackgroundColor(color);
        }
    }

    /**
     * Starts from a clean state on every call: the keep-on flag is cleared and any countdown tick
     * is removed. A negative timeout keeps the screen on with no countdown. When the system
     * timeout is shorter than the reader timeout, the screen is kept on, the wake lock is taken,
     * and a countdown of the difference plus one second starts at once. Otherwise nothing is held
     * and the system timeout applies. Example: reader 600000 and system 30000 gives 571000 ms.
     */
    private void applyScreenTimeout() {
        final com.ll.fishreader.widget.page.RefreshInterval config = ReadSettings.getInstance().getRefreshInterval();
        final long timeout = config.getTimeoutMs();
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        timeoutHandler.removeMessages(MSG_SCREEN_TIMEOUT);
        if (timeout < 0) {
            if (getWindow() != null) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            long systemTimeout = readSystemScreenTimeout();
            if (systemTimeout < timeout) {
                if (getWindow() != null) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                if (!screenWakeLock.isHeld()) {
                    screenWakeLock.acquire();
                }
                screenOffRemainingMs = timeout - systemTimeout + 1000;
                timeoutHandler.sendEmptyMessage(MSG_SCREEN_TIMEOUT);
            }
        }
    }

    private void refreshScreenOffTimer() {
        // Only refills the counter, using the same formula as applyScreenTimeout, and only for a
        // positive timeout. It neither acquires the lock nor posts a tick, so the fill matters
        // only while a countdown is running.
        final long timeout = ReadSettings.getInstance().getRefreshInterval().getTimeoutMs();
        if (timeout > 0) {
            long systemTimeout = readSystemScreenTimeout();
            if (systemTimeout < timeout) {
                screenOffRemainingMs = timeout - systemTimeout + 1000;
            }
        }
    }

    /**
     * Undoes everything applyScreenTimeout may have set. Called from onPause and by the handler
     * once the countdown reaches zero; any exception is printed and ignored.
     */
    private void releaseScreenLock() {
        try {
            if (getWindow() != null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (screenWakeLock.isHeld()) {
                screenWakeLock.release();
            }
            timeoutHandler.removeMessages(MSG_SCREEN_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 if the setting cannot be read. Any positive reader timeout then exceeds it, so the
     * whole reader timeout plus one second is counted: for 300000 that is 301000.
     */
    private int readSystemScreenTimeout() {
        int systemTimeout = 0;
        try {
            systemTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
        }
        return systemTimeout;
    }

    /**
     * Local chapters loaded: stores them on the book, opens the page view at the saved record's
     * chapter id, updates the catalog, then gives the source and record position to the presenter.
     */
    private void onChapterLoaded(String source, ReadRecord entry, List<BookChapterBean> it) {
        List<TxtChapter> chapters = toPageItems(it, source);
        collBook.setChapters(it);
        mPvPage.updateChapters(chapters, source, entry.getChapterId());
        catalogAdapter.updateData(chapters);
        presenter.saveReadProgress(bookId, source, entry.getChapterId(), entry.getChapterTitle());
    }

    /**
     * On a local load failure the error is logged and the record still goes to the presenter, so a
     * load attempt is made either way.
     */
    private void onChapterLoadError(String source, ReadRecord progress, Throwable t) {
        Logger.e(t);
        presenter.saveReadProgress(bookId, source, progress.getChapterId(), progress.getChapterTitle());
    }

    /**
     * Static target whose signature fits the dialog button listener; it only dismisses the dialog.
     */
    private static void dismissPopup(BottomPopupDialog dialog, DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }

    /**
     * Shows the menus when they are hidden and hides them when they are shown. init matters only
     * when hiding: true reapplies the system bars, while false (used when the settings dialog
     * opens) leaves them as they are. Either way the template manager is told the final
     * visibility.
     */
    private void toggleMenu(final boolean init) {
        initAnimations();

        // Show/hide
        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            mAblTopMenu.startAnimation(slideTopOut);
            mLlBottomMenu.startAnimation(slideBottomOut);
            mAblTopMenu.setVisibility(View.GONE);
            mLlBottomMenu.setVisibility(View.GONE);
            mTvPageTip.setVisibility(View.GONE);

            if (init) {
                applySystemBars();
            }
        } else {
            mAblTopMenu.setVisibility(View.VISIBLE);
            mLlBottomMenu.setVisibility(View.VISIBLE);

            mAblTopMenu.startAnimation(slideTopIn);
            mLlBottomMenu.startAnimation(slideBottomIn);

            onMenuShown();
        }

        TemplateViewManager.getInstance().postVisibility(mAblTopMenu.getVisibility() == View.VISIBLE);
    }

    private void onMenuShown() {
    }

    /**
     * Loads the animations once; the two slide-out animations are then set to 200 ms regardless of
     * their resource values.
     */
    private void initAnimations() {
        if (slideTopIn != null) {
            return;
        }
        slideTopIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        slideTopOut = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        slideBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        slideBottomOut = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        slideTopOut.setDuration(200);
        slideBottomOut.setDuration(200);
    }

    /**
     * fromCache picks the saved ReadRecord or a blank one, and a non-empty startLoadSource
     * overrides the record's source. For an allowed source the chapters are read from local
     * storage asynchronously, with success and failure both routed to handlers that end at the
     * presenter; any other source goes to the presenter directly.
     */
    private void loadChapters(boolean fromCache, String startLoadSource) {
        final BookDao bookDao = BookDao.getInstance();
        ReadRecord entry = null;
        if (fromCache) {
            entry = bookDao.getRecord(bookId);
        }
        if (entry == null) {
            entry = new ReadRecord();
        }
        final ReadRecord progress = entry;
        final String source;
        if (TextUtils.isEmpty(startLoadSource)) {
            source = progress.getChapterSource();
        } else {
            source = startLoadSource;
        }
        // 若是允许的书源
        if (SourceConfig.ALLOWED_SOURCES.contains(source)) {
            addDisposable(BookDao.getInstance().queryChapters(bookId)
                    .compose(ResultMapper::transform)
                    .subscribe((io.reactivex.functions.Consumer<List<BookChapterBean>>)
                            (b) -> this.onChapterLoaded(source, progress, b), (io.reactivex.functions.Consumer<Throwable>) (t) -> this.onChapterLoadError(source, progress, t)));
        } else {
            presenter.saveReadProgress(bookId, source, progress.getChapterId(), progress.getChapterTitle());
        }
        // Makes sure the container exists before afterCreate hands it to CoinHelper.
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
    }

    /**
     * Negative answer to the shelf prompt: reports "no" and leaves the screen.
     */
    private void onAddShelfCancel(DialogInterface dialogInterface, int i) {
        EventTracker.create("xhjjrsjb")
                .put("attr", "no")
                .put("curpage_id", collBook.getBookId())
                .report();
        callSuperBackPressed();
    }

    /**
     * Positive answer: marks the book in-shelf with the current time, saves it locally, sets the
     * preference flag and reports "yes". It then sends the id to the remote shelf on the io
     * scheduler, with a null user id when nobody is logged in, and leaves without waiting; the
     * remote result is ignored.
     */
    private void addBookToShelf(DialogInterface dialog, int i) {
        inShelf = true;
        collBook.setUpdateTime(DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
        collBook.setInShelf(true);
        BookDao.getInstance().saveBook(collBook);
        PrefsHelper.getInstance().putBoolean("add_book_to_shelf", true);

        EventTracker.create("xhjjrsjb")
                .put("attr", "yes")
                .put("curpage_id", collBook.getBookId())
                .report();

        List<String> bookIdList = new ArrayList<>();
        bookIdList.add(bookId);

        String userId = null;
        if (LoginManager.getInstance().isLogin()) {
            userId = LoginManager.getInstance().getUser().getId();
        }

        BookshelfRepository.getInstance().addBooks(AppVersionUtils.getVersionName(App.getContext()), userId, bookIdList)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        callSuperBackPressed();
    }

    /**
     * Runs when the setting dialog closes.
     */
    private void onAddShelfDismissed(DialogInterface dialog) {
        // Restore screen timeout
        refreshScreenOffTimer();
        applySystemBars();
    }

    /**
     * Resets the system bars, then closes the menu or the setting dialog, whichever is open first,
     * returning true when something was closed.
     */
    private boolean handleBackKey() {
        applySystemBars();
        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            toggleMenu(true);
            return true;
        }

        if (settingDialog.isShowing()) {
            settingDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 初始化目录列表
     */
    private void initCategoryList() {
        catalogAdapter = new CatalogAdapter();
        catalogAdapter.setOnItemClickListener(this::jumpToChapter);

        mRvCategory.setAdapter(catalogAdapter);

        LinearLayoutManager linearManager = new LinearLayoutManager(ReadActivity.this);
        linearManager.setReverseLayout(ReadSettings.getInstance().isChapterDescOrder());
        mRvCategory.setLayoutManager(linearManager);

        new RecyclerScrollHelper(mRvCategory);
        mRvCategory.setVerticalScrollBarEnabled(true);
    }

    /**
     * Removes the observer first so it can never be registered twice, then watches the three
     * brightness URIs without descendants. Failures are logged and the registered flag stays
     * false.
     */
    private void registerBrightnessObserver() {
        try {
            if (brightnessObserver != null && !brightnessObserverRegistered) {
                final ContentResolver contentResolver = getContentResolver();
                contentResolver.unregisterContentObserver(brightnessObserver);
                contentResolver.registerContentObserver(brightnessModeUri, false, brightnessObserver);
                contentResolver.registerContentObserver(brightnessUri, false, brightnessObserver);
                contentResolver.registerContentObserver(autoBrightnessUri, false, brightnessObserver);
                brightnessObserverRegistered = true;
            }
        } catch (Throwable throwable) {
            Logger.e(TAG, "register mBrightObserver error! " + throwable);
        }
    }

    private void unregisterBrightnessObserver() {
        try {
            if (brightnessObserver != null && brightnessObserverRegistered) {
                getContentResolver().unregisterContentObserver(brightnessObserver);
                brightnessObserverRegistered = false;
            }
        } catch (Throwable throwable) {
            Logger.e(TAG, "unregister BrightnessObserver error! " + throwable);
        }
    }

    /**
     * The flag is written before inflating, so the guide appears at most once even if inflation
     * throws; a ViewStub can be inflated only once anyway. Tapping the guide hides it.
     */
    private void showGuideIfNeeded() {
        if (!PrefsHelper.getInstance().getBoolean("reader_show_guide", false)) {
            PrefsHelper.getInstance().putBoolean("reader_show_guide", true);
            ViewStub guideViewStub = this.mReadGuideViewStub;
            if (guideViewStub != null) {
                final ConstraintLayout guideLayout = (ConstraintLayout) guideViewStub.inflate()
                        .findViewById(R.id.read_guide_layout);
                guideLayout.setVisibility(View.VISIBLE);
                guideLayout.setOnClickListener(view -> hideGuideLayout(guideLayout, view));
            }
        }
    }

    @OnClick({R.id.read_tv_chapters_order, R.id.read_iv_chapters_order})
    public void onOrderChange() {
        boolean descending = !ReadSettings.getInstance().isChapterDescOrder();
        ReadSettings.getInstance().setChapterDescOrder(descending);
        applyOrderAndBackground();
        scrollCategoryTo(descending ? (catalogAdapter.getItemCount() - 1) : catalogAdapter.getSelectedPosition());
        refreshScreenOffTimer();
    }

    /**
     * Offset 0 puts the target item flush with the list's starting edge.
     */
    private void scrollCategoryTo(int position) {
        RecyclerView.LayoutManager layoutManager = mRvCategory.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            mRvCategory.scrollToPosition(position);
        }
    }

    /**
     * The catalog position is passed straight through as the chapter index; toPageItems keeps the
     * two in the same order.
     */
    private void jumpToChapter(int chapterPos) {
        refreshScreenOffTimer();
        mDlSlide.closeDrawer(Gravity.START);
        mPvPage.jumpToChapter(chapterPos);
    }

    /**
     * Restyles every menu and catalog view for the current nightMode. In day mode the catalog
     * background follows the page style color, while night mode uses fixed dark colors. Both
     * branches pass nightMode to setEnabled on the search-result loaders, so those loaders are
     * enabled only in night mode. catalogAdapter must already exist.
     */
    private void applyThemeColors() {
        if (nightMode) {
            mAblTopMenu.setBackgroundColor(getResources().getColor(R.color.nb_read_menu_bg_dark));
            mReadBack.setImageResource(R.drawable.back_dark);
            mTvBrief.setBackgroundColor(ContextCompat.getColor(this, R.color.nb_read_menu_bg_dark));
            mTvBrief.setTextColor(getResources().getColor(R.color.nb_read_menu_text_white_dark));
            mTvBrief.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_read_menu_brief_dark), null, null);
            mTvReportError.setTextColor(getResources().getColor(R.color.nb_read_menu_text_white_dark));
            mTvReportError.setBackgroundColor(ContextCompat.getColor(this, R.color.nb_read_menu_bg_dark));
            mTvReportError.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_read_menu_reporterror_dark), null, null);

            mShadowDivider.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_shadow_divider_dark));
            mLlBottomMenu.setBackgroundColor(getResources().getColor(R.color.nb_read_menu_bg_dark));
            mTvPreChapter.setImageResource(R.drawable.ic_pre_chapter_dark);
            mTvNextChapter.setImageResource(R.drawable.ic_next_chapter_dark);
            mSbChapterProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_bg_dark));
            mSbChapterProgress.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_dark));
            mTvCategory.setTextColor(getResources().getColor(R.color.nb_read_menu_text_white_dark));
            mTvCategory.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_read_menu_category_dark), null, null);
            mTvNightMode.setTextColor(getResources().getColor(R.color.nb_read_menu_text_white_dark));
            mTvNightMode.setText(DateFormatUtils.getString(R.string.nb_mode_morning));
            Drawable topNight = ContextCompat.getDrawable(this, R.drawable.ic_read_menu_morning);
            mTvNightMode.setCompoundDrawablesWithIntrinsicBounds(null, topNight, null, null);
            mTvSetting.setTextColor(getResources().getColor(R.color.nb_read_menu_text_white_dark));
            mTvSetting.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_read_menu_font_dark), null, null);
            mTvShuquan.setTextColor(getResources().getColor(R.color.nb_read_menu_text_white_dark));
            mTvShuquan.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_read_menu_shuquan_dark), null, null);
            final int bgColor = ContextCompat.getColor(this, R.color.nb_read_bg_night);
            mReadTvSlide.setBackgroundColor(bgColor);
            mReadTvChapters.setTextColor(Color.parseColor("#B29EA7AF"));
            mTvOrder.setTextColor(Color.parseColor("#B29EA7AF"));

            if (ReadSettings.getInstance().isChapterDescOrder()) {
                mTvOrder.setText(R.string.read_chapter_desc);
                this.mIvOrder.setImageResource(R.drawable.read_chapters_desc_dark);
            } else {
                mTvOrder.setText(R.string.read_chapter_asc);
                this.mIvOrder.setImageResource(R.drawable.read_chapters_asc_dark);
            }

            catalogAdapter.setNightMode(nightMode);

            for (TemplateProvider provider : TemplateViewManager.getInstance().getProviders()) {
                if (provider instanceof SearchResultAdLoader) {
                    ((SearchResultAdLoader) provider).setEnabled(nightMode);
                }
            }
        } else {
            mAblTopMenu.setBackgroundColor(getResources().getColor(R.color.white));
            mReadBack.setImageResource(R.drawable.back);
            mTvBrief.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            mTvBrief.setTextColor(getResources().getColor(R.color.nb_read_menu_text_white));
            mTvBrief.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_read_menu_brief), null, null);
            mTvReportError.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            mTvReportError.setTextColor(getResources().getColor(R.color.nb_read_menu_text_white));
            mTvReportError.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_read_menu_reporterror), null, null);

            mShadowDivider.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_shadow_divider));
            mLlBottomMenu.setBackgroundColor(getResources().getColor(R.color.nb_read_menu_bg));
            mTvPreChapter.setImageResource(R.drawable.ic_pre_chapter);
            mTvNextChapter.setImageResource(R.drawable.ic_next_chapter);
            mSbChapterProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_bg));
            mSbChapterProgress.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_normal));
            mTvCategory.setTextColor(getResources().getColor(R.color.nb_read_menu_text));
            mTvCategory.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_read_menu_category), null, null);
            mTvNightMode.setTextColor(getResources().getColor(R.color.nb_read_menu_text));
            mTvNightMode.setText(DateFormatUtils.getString(R.string.nb_mode_night));
            Drawable topNight = ContextCompat.getDrawable(this, R.drawable.ic_read_menu_night);
            mTvNightMode.setCompoundDrawablesWithIntrinsicBounds(null, topNight, null, null);
            mTvSetting.setTextColor(getResources().getColor(R.color.nb_read_menu_text));
            mTvSetting.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_read_menu_font), null, null);
            mTvShuquan.setTextColor(getResources().getColor(R.color.nb_read_menu_text));
            mTvShuquan.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_read_menu_shuquan), null, null);
            final int bgColor = ContextCompat.getColor(App.getContext(), ReadSettings.getInstance().getPageStyle().getColorRes());
            mReadTvSlide.setBackgroundColor(bgColor);
            mReadTvChapters.setTextColor(Color.parseColor("#212121"));
            mTvOrder.setTextColor(Color.parseColor("#212121"));

            if (ReadSettings.getInstance().isChapterDescOrder()) {
                mTvOrder.setText(R.string.read_chapter_desc);
                this.mIvOrder.setImageResource(R.drawable.read_chapters_desc);
            } else {
                mTvOrder.setText(R.string.read_chapter_asc);
                this.mIvOrder.setImageResource(R.drawable.read_chapters_asc);
            }

            catalogAdapter.setNightMode(nightMode);
            for (TemplateProvider provider : TemplateViewManager.getInstance().getProviders()) {
                if (provider instanceof SearchResultAdLoader) {
                    ((SearchResultAdLoader) provider).setEnabled(nightMode);
                }
            }
        }
    }

    @OnClick(R.id.read_tv_night_mode)
    public void onNightModeClick(View view) {
        nightMode = !nightMode;
        mPvPage.setNightMode(nightMode);
        applyThemeColors();
        EventTracker.create("night").put("curpage_id", collBook.getBookId()).report();
        refreshScreenOffTimer();
    }

    @OnClick(R.id.read_back)
    public void onBackClick() {
        toggleMenu(true);
        onBackPressed();
        EventTracker.create("return").put("curpage_id", collBook.getBookId()).report();
        refreshScreenOffTimer();
    }

    @Override
    public void onBackPressed() {
        refreshScreenOffTimer();
        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            if (!ReadSettings.getInstance().isImmersiveMode()) {
                toggleMenu(true);
                return;
            }
        } else {
            if (settingDialog.isShowing()) {
                settingDialog.dismiss();
                return;
            }
            if (mDlSlide.isDrawerOpen(Gravity.START)) {
                mDlSlide.closeDrawer(Gravity.START);
                return;
            }
        }

        boolean askAddToShelf = false;
        try {
            Book shelfBook = BookDao.getInstance().getBook(collBook.getBookId());
            if (!collBook.isLocal() && (shelfBook == null || !shelfBook.isInShelf())) {
                askAddToShelf = true;
            }
        } catch (Exception e) {
        }

        if (askAddToShelf) {
            new BottomPopupDialog().setTitle("加入书架")
                    .setMessage("喜欢本书就加入书架吧")
                    .setPositiveButton("确定", this::addBookToShelf)
                    .setNegativeButton("取消", this::onAddShelfCancel)
                    .show(getSupportFragmentManager(), "add_shelf");
            StatTracker.create("xhjjrsjb").put("curpage_id", collBook.getBookId()).report();
        } else {
            callSuperBackPressed();
        }
    }

    @OnClick(R.id.read_tv_setting)
    public void onSettingClick(View view) {
        toggleMenu(false);
        settingDialog.setNightMode(nightMode);
        settingDialog.show();

        EventTracker.create("set").put("curpage_id", collBook.getBookId()).report();
        refreshScreenOffTimer();
    }

    @OnClick(R.id.read_tv_brief)
    public void onBriefClick(View view) {
        BookDetailActivity.start(this, bookId);
        EventTracker.create("jianjie").put("curpage_id", collBook.getBookId()).report();
        refreshScreenOffTimer();
    }

    /**
     * Scrolls the catalog to the current chapter before opening the drawer, skipping the scroll
     * when there are no chapters.
     */
    @OnClick(R.id.read_tv_category)
    public void onCategoryClick(View view) {
        // 跳转到选中的章节
        if (catalogAdapter.getItemCount() > 0) {
            scrollCategoryTo(mPvPage.getCurChapterIndex());
        }
        toggleMenu(true);
        mDlSlide.openDrawer(Gravity.START);
        EventTracker.create("directory").put("curpage_id", collBook.getBookId()).report();
        refreshScreenOffTimer();
    }

    @OnClick(R.id.read_tv_pre_chapter)
    public void onPreChapterClick(View view) {
        mPvPage.moveToPrevPage();
        refreshScreenOffTimer();
    }

    @OnClick(R.id.read_tv_next_chapter)
    public void onNextChapterClick(View view) {
        mPvPage.moveToNextPage();
        refreshScreenOffTimer();
    }

    @OnClick(R.id.read_tv_reoprterror)
    public void onReportErrorClick(View view) {
        String url = UrlConfig.getBaseUrl() + "?book_id=" + collBook.getBookId()
                + "&novel_name=" + collBook.getTitle()
                + "&from_src=" + mPvPage.getCurChapterBookSource()
                + "&chapter=" + mPvPage.getCurChapterTitle()
                + "&chapter_name=" + mPvPage.getCurChapterTitle();

        FishReaderWebViewActivity.start(App.getContext(), url);
        EventTracker.create("baocuo").put("curpage_id", collBook.getBookId()).report();
        refreshScreenOffTimer();
    }

    @OnClick(R.id.read_tv_shuquan)
    public void onShuquanClick(View view) {
        FunctionRouter.route(this, "webview@http://api.feedback.example/feedback.html?type=timeline&curpage=sqan", null);
        EventTracker.create("sqan").put("curpage_id", bookId).report();
    }

    private void hideAdFreeTip() {
        mTvTopAdFree.setVisibility(View.GONE);
    }

    @Override
    public void showReadPage(int rewardNum, int rewardType) {
        SpannableString spannableString = null;
        if (rewardType == 3) {
            String s = rewardNum + getString(R.string.read_minute);
            String tip = getString(R.string.read_successfully_removed_for_minutes_advertisement, s);
            int color = getResources().getColor(R.color.tab_text_pressed);
            spannableString = new SpannableString(tip);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            spannableString.setSpan(span, tip.indexOf(s), tip.indexOf(s) + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (rewardType == 1) {
            String s = rewardNum + getString(R.string.coin_name);
            String tip = getString(R.string.read_successfully_add) + s;
            int color = getResources().getColor(R.color.tab_text_pressed);
            spannableString = new SpannableString(tip);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            spannableString.setSpan(span, tip.indexOf(s), tip.indexOf(s) + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (spannableString != null) {
            try {
                final BottomPopupDialog dialog = new BottomPopupDialog();
                dialog.setTitle(getString(R.string.read_congratulations))
                        .setMessage(spannableString)
                        .setPositiveButton(getString(R.string.read_know), (dialogInterface, i) -> ReadActivity.dismissPopup(dialog, dialogInterface, i))
                        .show(getSupportFragmentManager(), "adVideoAdFreeTimeOrCoinDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showChapter(long timestamp) {
        if (timestamp > 0) {
            AdManager.getInstance().setEnabled(true, mPvPage);
        } else {
            AdManager.getInstance().setEnabled(false, mPvPage);
        }
    }


    /**
     * From KitKat on, pads the top menu by the status bar height so its content starts below that
     * area.
     */
    private void applyTopMenuPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAblTopMenu.setPadding(0, DensityUtils.getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * In immersive mode the bottom menu is lifted by the navigation bar height. The params are
     * changed in place, so setLayoutParams is called again to request a new layout.
     */
    private void applyBottomMenuMargin() {
        if (ReadSettings.getInstance().isImmersiveMode()) {
            ((ViewGroup.MarginLayoutParams) mLlBottomMenu.getLayoutParams()).bottomMargin = DensityUtils.getNavigationBarHeight();
        } else {
            ((ViewGroup.MarginLayoutParams) mLlBottomMenu.getLayoutParams()).bottomMargin = 0;
        }
        mLlBottomMenu.setLayoutParams(mLlBottomMenu.getLayoutParams());
    }

    private void applyOrderAndBackground() {
        // Night mode uses plain black here; day mode uses the page style color.
        final int bgColor = nightMode ? Color.parseColor("#000000") : ContextCompat.getColor(App.getContext(), ReadSettings.getInstance().getPageStyle().getColorRes());
        mReadTvSlide.setBackgroundColor(bgColor);
        boolean descOrder = ReadSettings.getInstance().isChapterDescOrder();
        if (descOrder) {
            mTvOrder.setText(R.string.read_chapter_desc);
            if (!nightMode) {
                this.mIvOrder.setImageResource(R.drawable.read_chapters_desc);
            } else {
                this.mIvOrder.setImageResource(R.drawable.read_chapters_desc_dark);
            }
        } else {
            mTvOrder.setText(R.string.read_chapter_asc);
            if (!nightMode) {
                this.mIvOrder.setImageResource(R.drawable.read_chapters_asc);
            } else {
                this.mIvOrder.setImageResource(R.drawable.read_chapters_asc_dark);
            }
        }
        // Runs only once initCategoryList has set a LinearLayoutManager.
        RecyclerView.LayoutManager layoutManager = mRvCategory.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).setReverseLayout(descOrder);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "onWindowFocusChanged: " + mAblTopMenu.getMeasuredHeight());
    }

    /**
     * Always resets the bars first, so when immersive mode is off the bars simply return to
     * normal.
     */
    private void applySystemBars() {
        ImmersiveHelper.resetSystemBars(this);
        if (immersiveMode) {
            ImmersiveHelper.enterImmersive(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImmersiveHelper.resetSystemBars(this);
        if (requestCode == 1) {
            final boolean newImmersiveMode = ReadSettings.getInstance().isImmersiveMode();
            if (immersiveMode != newImmersiveMode) {
                immersiveMode = newImmersiveMode;
                applyBottomMenuMargin();
            }
            if (immersiveMode) {
                ImmersiveHelper.enterImmersive(this);
            } else {
                ImmersiveHelper.exitImmersive(this);
            }
            try {
                mPvPage.setPageMode(ReadSettings.getInstance().getPageMode());
                applyScreenTimeout();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Click handler for the guide overlay; it only hides it.
     */
    private static void hideGuideLayout(ConstraintLayout layout, View view) {
        layout.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Uses the wake lock and handler made in getShowKey.
        applyScreenTimeout();
        applySystemBars();
        ProgressStore.getInstance().resumeTimer();
        if (mAblTopMenu.getVisibility() != View.VISIBLE && !settingDialog.isShowing()) {
            applySystemBars();
        }
        coinHelper.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseScreenLock();
        mPvPage.saveReadRecord(collBook, inShelf);
        ReadRecordRepository.getInstance().syncRecord(bookId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        ProgressStore.getInstance().pauseTimer();
        coinHelper.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterBrightnessObserver();
        if (settingDialog.isShowing()) {
            settingDialog.dismiss();
        }

        ProgressStore.getInstance().stopTimer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerBrightnessObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Finished in initData: nothing below was set up.
        if (coinHelper == null) return;
        unregisterReceiver(systemReceiver);
        ProgressStore.getInstance().stopTimer();
        coinHelper.release();
        TemplateViewManager.getInstance().reset();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean volumeKeyEnabled = ReadSettings.getInstance().isVolumeEnabled();
        final PageMode pageMode = ReadSettings.getInstance().getPageMode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (volumeKeyEnabled) {
                    try {
                        EventTracker.create("volume")
                                .setScene("reader")
                                .put("curpage_id", bookId)
                                .put("attr", "UP")
                                .report();
                    } catch (Exception e) {
                    }
                    if (pageMode == PageMode.SLIDE || pageMode == PageMode.SCROLL) {
                        ToastUtils.show("暂时不支持滚动模式下翻页");
                        break;
                    }
                    return mPvPage.turnToPrevPage();
                }
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (volumeKeyEnabled) {
                    try {
                        EventTracker.create("volume")
                                .setScene("reader")
                                .put("curpage_id", bookId)
                                .put("attr", "DOWN")
                                .report();
                    } catch (Exception e) {
                    }
                    if (pageMode == PageMode.SLIDE || pageMode == PageMode.SCROLL) {
                        ToastUtils.show("暂时不支持滚动模式下翻页");
                        break;
                    }
                    return mPvPage.turnToNextPage();
                }
                break;
            }
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Holds the activity weakly so queued delayed ticks do not keep a finished activity alive. It
     * is created in getShowKey with the no-argument Handler constructor, so it runs on that
     * thread's looper.
     */
    static class ScreenTimeoutHandler extends Handler {

        WeakReference<Activity> activityRef;

        public ScreenTimeoutHandler(Activity mainActivity) {
            activityRef = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // 处理消息
            if (activityRef.get() != null) {
                // The cast assumes the handler was built with a ReadActivity, as getShowKey does.
                ReadActivity activity = (ReadActivity) activityRef.get();
                // Ticks once a second until the counter is used up. Starting from 3000, ticks at
                // 0, 1 and 2 s bring it to 0, and the tick at 3 s releases the lock.
                if (activity.screenOffRemainingMs > 0) {
                    activity.screenOffRemainingMs -= 1000;
                    sendEmptyMessageDelayed(MSG_SCREEN_TIMEOUT, 1000);
                } else {
                    activity.releaseScreenLock();
                }
            }
        }
    }

    /**
     * Declares the time refresh and battery level updates, the same two that systemReceiver pushes
     * to the page view.
     */
    public interface ReadCallback {
        void refreshTime();

        void setBatteryLevel(int level);
    }
}
