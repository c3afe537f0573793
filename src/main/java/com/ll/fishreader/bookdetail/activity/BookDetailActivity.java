/*
 * Shows one book's detail screen. It resolves the incoming identifier to a key, asks the presenter
 * to load that book's detail, and fills the header, the tags and two pager tabs (brief intro at
 * index 0, catalogue at index 1) when showBookDetail is called back. initData takes the key from a
 * cache, saved state or an intent extra; on a cache miss loadBook fetches it and then calls
 * afterCreate again. Detail loading and reloading are skipped until a key is set. collBook and
 * isCollected carry shelf state between showBookDetail, the read and add buttons, the add
 * callbacks and onResume, while click and page handlers report counts with the current key.
 */
package com.ll.fishreader.bookdetail.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.request.target.ViewTarget;
import com.ll.fishreader.App;
import com.ll.fishreader.FunctionRouter;
import com.ll.fishreader.bookdetail.fragment.BookDetailBriefIntroFragment;
import com.ll.fishreader.bookdetail.fragment.BookDetailCatalogueFragment;
import com.ll.fishreader.bookdetail.presenter.BookDetailPresenter;
import com.ll.fishreader.bookdetail.presenter.contract.BookDetailContract;
import com.ll.fishreader.bookdetail.widget.FlowLayout;
import com.ll.fishreader.login.LoginManager;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.BookChapterBean;
import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.model.local.BookKeyCache;
import com.ll.fishreader.model.remote.BookRepository;
import com.ll.fishreader.ui.activity.ReadActivity;
import com.ll.fishreader.ui.base.BaseMVPActivity;
import com.ll.fishreader.ui.base.MvpContract;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.utils.ReportUtils;
import com.ll.fishreader.utils.ToastUtils;
import com.ll.fishreader.widget.RefreshLayout;
import com.ll.fishreader.widget.ShadowImageView;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookDetailActivity extends BaseMVPActivity
        implements BookDetailContract.View {
    private static final String TAG = "BookDetailActivity";
    private static final String EXTRA_BOOK_ID = "extra_book_id";
    private static final String EXTRA_KEY_BOOK_ID = "extra_key_book_id";

    /**
     * The value goes under EXTRA_BOOK_ID, so initData treats it as a plain id to resolve through
     * BookKeyCache. NEW_TASK is added only for non-Activity contexts, because starting an activity
     * from those requires it.
     */
    public static void start(@NonNull Context context, @NonNull String bookKey) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookKey);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // 刷新控件
    @BindView(R.id.refresh_layout)
    RefreshLayout mRefreshLayout;

    // ViewPager控件
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @BindView(R.id.book_detail_brief_intro_title_tv)
    TextView mBriefIntroTitleTv;

    @BindView(R.id.book_detail_catalogue_tv)
    TextView mCatalogueTv;

    @BindView(R.id.book_detail_top_rl)
    RelativeLayout mTopRv;

    @BindView(R.id.book_detail_add_book_shelf_btn)
    Button mAddShelfBtn;

    @BindView(R.id.book_detail_read_btn)
    Button mReadBtn;

    @BindView(R.id.book_detail_back_iv)
    ImageView mBackIv;

    @BindView(R.id.book_detail_share_iv)
    ImageView mShareIv;

    @BindView(R.id.book_detail_shuquan_iv)
    ImageView mShuquanIv;

    @BindView(R.id.book_detail_status_isover)
    TextView mIsOverTv;

    @BindView(R.id.book_detail_cover_iv)
    ShadowImageView mCoverIv;

    @BindView(R.id.book_detail_title_tv)
    TextView mTitleTv;

    @BindView(R.id.book_detail_author_tv)
    TextView mAuthorTv;

    @BindView(R.id.book_detail_word_count_tv)
    TextView mWordCountTv;

    @BindView(R.id.book_detail_tags_fl)
    FlowLayout mTagsFl;

    /**
     * Holds the resolved key used for presenter loads, the shelf lookup and report params. It
     * stays null while loadBook is still fetching, which makes afterCreate, reload and onResume
     * skip their work.
     */
    private String bookId;
    /**
     * Built in getShowKey and loaded into by showBookDetail, so it must exist before any detail
     * arrives. It routes the placeholder, bitmap and error drawable onto the cover view.
     */
    private ViewTarget coverTarget;

    /**
     * Created lazily in showAddShelfProgress and reused; it is shown or dismissed only while
     * showProgress is true.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the stored shelf entry from BookDao, or one built from the loaded info. It stays null
     * until showBookDetail runs, which is why onAddShelfClick checks it.
     */
    private Book collBook;
    /**
     * Index 0 must hold the brief intro fragment and index 1 the catalogue fragment; the casts in
     * showBookDetail, showBriefIntro and showCatalogue rely on this order.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Set true once the book is found on the shelf or adding succeeds, and never reset here. It is
     * passed to ReadActivity and makes onAddShelfFailed ignore late failures.
     */
    private boolean isCollected = false;
    /**
     * Snapshots of the ReportUtils page fields, taken on a tab title click or at drag start and
     * sent with the next page-selected report.
     */
    private String curPage = "";
    private String lastPage = "";
    private boolean showProgress = false;

    /**
     * 首次进入页面时为true，之后为false
     */
    private boolean isFirstLaunch = true;
    /**
     * Hands a webview route string to FunctionRouter, then counts the click with the current key.
     */
    private void onFeedbackClick(View view) {
        String url = "webview@http://api.novelapp.example/feedback.html?type=timeline&curpage=sqan";
        FunctionRouter.route(this, url, null);

        // 数数
        HashMap<String, String> params = new HashMap<>();
        params.put("curpage_id", bookId);
        ReportUtils.count(App.getContext(), "fictioninfo_sqan_0_click", params);
    }

    /**
     * 从网络中获取数据
     */
    private void loadBook(String bookId) {
        // Fetches the key on an IO thread and delivers it on the main thread. Both buttons stay
        // disabled while the request is in flight. On success the key becomes bookId and
        // afterCreate is called so the detail load starts. On error only a toast is shown, so the
        // buttons stay disabled and bookId stays null.
        BookRepository.getInstance().fetchBookKey(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mAddShelfBtn.setEnabled(false);
                        mReadBtn.setEnabled(false);
                    }

                    @Override
                    public void onSuccess(String bookKey) {
                        mAddShelfBtn.setEnabled(true);
                        mReadBtn.setEnabled(true);
                        BookDetailActivity.this.bookId = bookKey;
                        BookKeyCache.getInstance().put(bookId, bookKey);
                        afterCreate();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Toast.makeText(getApplicationContext(), "网络错误，请检查网络！", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Passes the key and related books to the index 0 fragment; it depends on initViewPager having
     * filled the list.
     */
    private void showBriefIntro(List<BookInfo> relatedBooks) {
        BookDetailBriefIntroFragment briefIntroFragment = ((BookDetailBriefIntroFragment) fragments.get(0));
        briefIntroFragment.setRelatedBooks(bookId, relatedBooks);
    }

    /**
     * Moves the pager and restyles both titles. At position 0 the brief intro title gets the dark
     * colour at 16dp and the catalogue title the light colour at 14dp; position 1 reverses this.
     * Sizes are converted to pixels first, hence COMPLEX_UNIT_PX. Other positions return before
     * the bold typeface is set. Calling it again from onPageSelected does not loop, since
     * setCurrentItem on the page already shown does not select it again.
     */
    private void selectTab(int position) {
        mViewPager.setCurrentItem(position);
        int selectColor = getResources().getColor(R.color.common_text_light);
        int unSelectColor = getResources().getColor(R.color.common_text_dark);
        float selectSize = DensityUtils.dp2px(14f);
        float unSelectSize = DensityUtils.dp2px(16f);
        switch (position) {
            case 0:
                mBriefIntroTitleTv.setTextColor(unSelectColor);
                mCatalogueTv.setTextColor(selectColor);
                mBriefIntroTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize);
                mCatalogueTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectSize);
                break;
            case 1:
                mBriefIntroTitleTv.setTextColor(selectColor);
                mCatalogueTv.setTextColor(unSelectColor);
                mBriefIntroTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectSize);
                mCatalogueTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize);
                break;
            default:
                return;
        }
        mBriefIntroTitleTv.setTypeface(null, Typeface.BOLD);
        mCatalogueTv.setTypeface(null, Typeface.BOLD);
    }

    /**
     * The page fields are captured before switching, because the switch fires onPageSelected,
     * which reports them.
     */
    private void onCatalogueClick(View view) {
        curPage = ReportUtils.sCurrPage;
        lastPage = ReportUtils.sLastPage;
        selectTab(1);
    }

    private void showCatalogue(List<BookChapterBean> chapters) {
        BookDetailCatalogueFragment bookDetailCatalogueFragment = ((BookDetailCatalogueFragment) fragments.get(1));
        bookDetailCatalogueFragment.setChapters(bookId, chapters);
    }

    /**
     * Mirrors onCatalogueClick for tab 0.
     */
    private void onBriefIntroClick(View view) {
        curPage = ReportUtils.sCurrPage;
        lastPage = ReportUtils.sLastPage;
        selectTab(0);
    }

    /**
     * finish only marks the screen to close, so the report below still runs with the current key.
     */
    private void onBackClick(View view) {
        finish();
        // 数数
        HashMap<String, String> params = new HashMap<>();
        params.put("curpage_id", bookId);
        ReportUtils.count(App.getContext(), "fictioninfo_return_0_click", params);
    }

    /**
     * Passes the shelf entry and collected flag to the reader. CLEAR_TOP closes any activities
     * above an existing reader in the task. The registered read-start listener, if any, is told
     * afterwards.
     */
    private void onReadClick(View view) {
        Intent intent = new Intent(this, ReadActivity.class).putExtra("extra_is_collected", isCollected).putExtra("extra_coll_book", collBook);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        if (LoginManager.getInstance().getReadStartListener() != null) {
            LoginManager.getInstance().getReadStartListener().onReadStart();
        }

        // 数数
        HashMap<String, String> params = new HashMap<>();
        // Concatenating with an empty string sends the text null when no key is known yet.
        params.put("curpage_id", "" + bookId);
        ReportUtils.count(App.getContext(), "fictioninfo_ksyd_0_click", params);
    }

    /**
     * Does nothing until showBookDetail has set collBook; the click is counted only when an add is
     * actually requested.
     */
    private void onAddShelfClick(View view) {
        if (collBook != null) {
            ((BookDetailContract.Presenter) presenter).addBookToShelf(collBook);

            // 数数
            HashMap<String, String> params = new HashMap<>();
            params.put("curpage_id", bookId);
            ReportUtils.count(App.getContext(), "fictioninfo_jrsj_0_click", params);
        }
    }

    /**
     * On Lollipop and up the status bar colour is set to transparent; on KitKat the
     * translucent-status flag is set on the window attributes instead. On Marshmallow and up the
     * light-status-bar flag is ORed into the current visibility, asking for dark icons without
     * clearing other flags.
     */
    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int vis = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Reads the activity's fragments list directly, so its page count and page order follow that
     * list.
     */
    class FragmentTabAdapter extends FragmentPagerAdapter {
        public FragmentTabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * The list is filled in index order before the adapter is attached. An offscreen limit of 3 is
     * more than the two pages, so both pages stay attached once created.
     */
    private void initViewPager() {
        BookDetailBriefIntroFragment briefIntroFragment = new BookDetailBriefIntroFragment();
        BookDetailCatalogueFragment catalogueFragment = new BookDetailCatalogueFragment();
        fragments.add(briefIntroFragment);
        fragments.add(catalogueFragment);
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Reports which tab was opened using the page fields captured earlier, then restyles
            // the titles. Positions other than 0 and 1 report nothing.
            @Override
            public void onPageSelected(int position) {
                // 数数
                HashMap<String, String> params;
                switch (position) {
                    case 0:
                        params = new HashMap<>();
                        params.put("curpage_id", bookId);
                        params.put("curpage", curPage);
                        params.put("prepage", lastPage);
                        ReportUtils.count(App.getContext(), "directory_nrjj_0_click", params);
                        break;
                    case 1:
                        params = new HashMap<>();
                        params.put("curpage_id", bookId);
                        params.put("curpage", curPage);
                        params.put("prepage", lastPage);
                        ReportUtils.count(App.getContext(), "fictioninfo_ckzj_0_click", params);
                        break;
                }
                // 切换pager.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Snapshots are taken at drag start, so swipe-driven selections report the pages
                // as they were before the swipe; a null field becomes the text null.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    curPage = ReportUtils.sCurrPage + "";
                    lastPage = ReportUtils.sLastPage + "";
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String bId;
        // A restored bundle wins over the intent, because onSaveInstanceState writes the plain id
        // there when the key was still missing.
        if (savedInstanceState != null) {
            bId = savedInstanceState.getString(EXTRA_BOOK_ID);
        } else {
            bId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        }

        String key;
        // A plain id takes priority. Its cached key is used, and on a cache miss the key is
        // fetched while bookId stays null until loadBook sets it. Without an id, the key is read
        // directly; onSaveInstanceState writes only the key.
        if (!TextUtils.isEmpty(bId)) {
            key = BookKeyCache.getInstance().get(bId);
            // 如果从缓存没有取到Id，调用loadBook
            if (TextUtils.isEmpty(key)) {
                loadBook(bId);
                return;
            }
        } else {
            if (savedInstanceState != null) {
                key = savedInstanceState.getString(EXTRA_KEY_BOOK_ID);
            } else {
                key = getIntent().getStringExtra(EXTRA_KEY_BOOK_ID);
            }
        }
        // Example: id "a" with a cached key "k" gives bookId "k"; id "a" without a cache entry
        // returns early and leaves bookId null; no id but a key extra "k" gives "k". start puts
        // only the plain id.
        bookId = key;
    }

    /**
     * Fills the header, tags and brief intro, then the shelf state, then the catalogue. isOver 0
     * shows not-over and any other value shows over. The word count is shown in units of ten
     * thousand by integer division, for example 1,234,567 gives "123", and zero shows "-".
     */
    @Override
    public void showBookDetail(BookInfo book, List<BookInfo> relatedBooks, List<BookChapterBean> chapters) {
        // 基本信息
        com.bumptech.glide.Glide.with(this)
                .load(book.getCover())
                .asBitmap()
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .into(coverTarget);
        mTitleTv.setText(book.getTitle());
        mAuthorTv.setText(book.getAuthor());
        mIsOverTv.setText(getString(book.getIsOver() == 0 ?
                R.string.book_detail_activity_status_not_over :
                R.string.book_detail_activity_status_over));
        mWordCountTv.setText(
                getResources().getString(R.string.nb_book_word,
                        book.getWordCount() != 0 ? String.valueOf(book.getWordCount() / 10_000) : "-"));

        // 标签
        List<String> tags = book.getTags();
        if (tags != null) {
            for (String tag : tags) {
                TextView textView = new TextView(this);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(12f));
                textView.setTextColor(getResources().getColor(R.color.common_text_light));
                textView.setText(tag);
                mTagsFl.addView(textView);
            }
        }

        // 简介
        BookDetailBriefIntroFragment bookDetailBriefIntroFragment = ((BookDetailBriefIntroFragment) fragments.get(0));
        bookDetailBriefIntroFragment.setBriefIntro(book.getBrief());

        // A stored entry means the book is already collected, so the add button is disabled.
        // Otherwise a new entry is built from the info, given defaults and stamped with the key.
        // collBook must be set before the catalogue fragment receives it.
        collBook = BookDao.getInstance().getBook(bookId);
        if (collBook == null) {
            collBook = book.toBook();
            collBook.initDefaults();
            collBook.setBookId(bookId);
            mAddShelfBtn.setEnabled(true);
        } else {
            // 已加入书架
            isCollected = true;
            mAddShelfBtn.setEnabled(false);
            mAddShelfBtn.setText("已加入书架");
            mAddShelfBtn.setTextColor(getResources().getColor(R.color.common_text_light));
        }

        // 目录
        BookDetailCatalogueFragment bookDetailCatalogueFragment = ((BookDetailCatalogueFragment) fragments.get(1));
        bookDetailCatalogueFragment.setCollBook(collBook);

        showBriefIntro(relatedBooks);
        showCatalogue(chapters);
    }

    @Override
    protected void getTimeKey() {
        // Only makes the status bar transparent.
        setStatusBarTransparent();
    }

    @Override
    protected void getShowKey() {
        // The add button stays disabled until showBookDetail decides the shelf state. The cover
        // target must exist before any detail load, and initViewPager must run before
        // selectTab(0), which drives the pager.
        super.getShowKey();
        mAddShelfBtn.setEnabled(false);
        coverTarget = new ViewTarget(mCoverIv) {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                ((ShadowImageView) view).setImageBitmap((Bitmap) resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ((ShadowImageView) view).setImageDrawable(errorDrawable);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ((ShadowImageView) view).setImageDrawable(placeholder);
            }
        };

        initViewPager();
        selectTab(0);
    }

    @Override
    public void showAddShelfProgress() {
        // Does nothing unless showProgress is true; the dialog is built once and shown again on
        // later calls.
        if (showProgress) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("正在添加到书架中");
            }
            progressDialog.show();
        }
    }

    /**
     * createPresenter returns this, and every cast of presenter to BookDetailContract.Presenter in
     * this class relies on it.
     */
    protected BookDetailContract.Presenter newPresenter() {
        return new BookDetailPresenter();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mAddShelfBtn.setOnClickListener(this::onAddShelfClick);
        mReadBtn.setOnClickListener(this::onReadClick);
        mBackIv.setOnClickListener(this::onBackClick);
        mBriefIntroTitleTv.setOnClickListener(this::onBriefIntroClick);
        mCatalogueTv.setOnClickListener(this::onCatalogueClick);
        mShuquanIv.setOnClickListener(this::onFeedbackClick);
        // Reload asks for the detail again only when a key is known, so a failed key fetch cannot
        // be retried from here.
        mRefreshLayout.setOnReloadingListener(new RefreshLayout.OnReloadingListener() {
            @Override
            public void onReload() {
                if (!TextUtils.isEmpty(bookId)) {
                    ((BookDetailContract.Presenter) presenter).loadBookDetail(bookId);
                }
            }
        });
    }

    @Override
    public void showLoading() {
        mRefreshLayout.showLoading();
    }

    @Override
    protected void afterCreate() {
        // Starts the detail load when a key is set; loadBook also calls this after it fetches one.
        super.afterCreate();
        if (!TextUtils.isEmpty(bookId)) {
            ((BookDetailContract.Presenter) presenter).loadBookDetail(bookId);
        }
    }

    @Override
    public void hideLoading() {
        mRefreshLayout.showFinish();
    }

    @Override
    public void onError() {
        mRefreshLayout.showError();
    }

    @Override
    public void onComplete() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_detail;
    }

    @Override
    public void onAddShelfSuccess() {
        // Dismisses the dialog if one is shown, then puts the button into the same collected state
        // that showBookDetail and onResume use. It sets isCollected so any later failure callback
        // is ignored.
        if (showProgress) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        mAddShelfBtn.setEnabled(false);
        mAddShelfBtn.setText("已加入书架");
        isCollected = true;
        mAddShelfBtn.setTextColor(getResources().getColor(R.color.common_text_light));

        // 显示toast
        ToastUtils.show("加入书架成功");
    }

    @Override
    public void onAddShelfFailed() {
        // 如果已经添加成功了，就不再设置为失败了
        if (isCollected) {
            return;
        }
        if (showProgress) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        ToastUtils.show("加入书架失败！");
    }

    @Override
    protected MvpContract.MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * 移除已保存的Fragment状态
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The support library's saved fragment entry is removed before super, so old fragment
        // instances are not restored and the pager shows the new ones that initViewPager puts in
        // the fragments list.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 初次进入或bookId为null时不执行
        if (!isFirstLaunch && bookId != null) {
            // 检测是否已在书架中
            // 如果在，则重新刷新按钮状态
            if (BookDao.getInstance().getBook(bookId) != null) {
                isCollected = true;
                mAddShelfBtn.setEnabled(false);
                mAddShelfBtn.setText("已加入书架");
                mAddShelfBtn.setTextColor(getResources().getColor(R.color.common_text_light));
            }
        }

        // After the first resume every later resume re-checks the shelf, catching a book added
        // while this screen was in the background.
        isFirstLaunch = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The resolved key is saved, so a restored screen skips the id lookup. If the key fetch
        // had not finished, the plain id is saved as well so the restored screen fetches it again.
        super.onSaveInstanceState(outState);
        // 保存bookId
        outState.putString(EXTRA_KEY_BOOK_ID, bookId);
        if (TextUtils.isEmpty(bookId)) {
            outState.putString(EXTRA_BOOK_ID, getIntent().getStringExtra(EXTRA_BOOK_ID));
        }
    }
}
