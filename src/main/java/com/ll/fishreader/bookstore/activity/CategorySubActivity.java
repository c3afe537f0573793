/*
 * Shows the books of one category with a hot/newest sort switch, a horizontal row of
 * sub-categories and a collapsible panel of status and word-count filters, and fetches pages
 * through a BookStoreContract presenter. The first load in afterCreate returns through
 * showBookStoreInfo, which fills the list and builds the sub-category row. Every later sort,
 * filter or scroll request goes through requestBooks and returns through showBooks. The fields
 * sortType, selectedSubCategory, statusFilter, wordCountFilter and loadedCount hold the query
 * these paths share, and requestLocked makes user actions wait until the pending reply or onError
 * arrives.
 */
package com.ll.fishreader.bookstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ll.fishreader.bookdetail.activity.BookDetailActivity;
import com.ll.fishreader.booksearch.activity.SearchActivity;
import com.ll.fishreader.bookstore.adapter.BookListAdapter;
import com.ll.fishreader.bookstore.adapter.FilterAdapter;
import com.ll.fishreader.bookstore.adapter.FilterAdapter.FilterItem;
import com.ll.fishreader.bookstore.adapter.SubCategoryAdapter;
import com.ll.fishreader.bookstore.adapter.SubCategoryAdapter.SubCategoryItem;
import com.ll.fishreader.bookstore.model.bean.BookStoreCategory;
import com.ll.fishreader.bookstore.model.bean.CategoryItem;
import com.ll.fishreader.bookstore.presenter.BookStorePresenter;
import com.ll.fishreader.bookstore.contract.BookStoreContract;
import com.ll.fishreader.model.bean.Book2;
import com.ll.fishreader.model.type.BookCategory;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.ui.base.BaseMVPActivity;
import com.ll.fishreader.ui.base.MvpContract;
import com.ll.fishreader.widget.RefreshLayout;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategorySubActivity extends BaseMVPActivity implements BookStoreContract.View2 {
    /**
     * Read from the launch intent in initData and sent with every book request.
     */
    private String categoryId;
    /**
     * Shown as the title and sent as curpage_id with every tracked event; it may be null because
     * start() accepts a null name.
     */
    private String categoryName;
    private final static String EXTRA_CATEGORY_ID = "extra_category_id";
    private final static String EXTRA_CATEGORY_NAME = "extra_category_name";
    /**
     * Page size passed with every request; together with loadedCount it sets the window, e.g. the
     * third full page asks for offset 40, size 20.
     */
    private final static int PAGE_SIZE = 20;
    private static final int statusAll = 2;
    private static final int statusOngoing = 0;
    private static final int statusFinished = 1;
    private static final int sortHot = 0;
    private static final int sortNewest = 1;
    private static final int sortDefault = 2;
    /**
     * Offset for the next page, equal to the books received since the last fresh query.
     * requestBooks resets it to zero unless loading more, and both data callbacks add each page's
     * size.
     */
    private int loadedCount = 0;

    /**
     * Starts as HOT, matching the tab that getShowKey highlights; only onHotClicked and
     * onNewestClicked change it.
     */
    private BookCategory sortType = BookCategory.HOT;

    /**
     * Status labels whose position order is what onStatusSelected maps to the values 2, 0 and 1;
     * the first entry starts selected to match statusFilter's default.
     */
    private List<FilterAdapter.FilterItem> statusItems = new ArrayList<FilterAdapter.FilterItem>() {
        {
            add(new FilterAdapter.FilterItem("全部", true));
            add(new FilterAdapter.FilterItem("连载", false));
            add(new FilterAdapter.FilterItem("完结", false));
        }
    };
    /**
     * Word-count labels; a tapped position becomes wordCountFilter directly, so position 0
     * (preselected) means no limit and 1 to 5 are the ascending ranges.
     */
    private List<FilterAdapter.FilterItem> wordCountItems = new ArrayList<FilterAdapter.FilterItem>() {
        {
            add(new FilterAdapter.FilterItem("全部", true));
            add(new FilterAdapter.FilterItem("50万字以下", false));
            add(new FilterAdapter.FilterItem("50-100万字", false));
            add(new FilterAdapter.FilterItem("100-200万字", false));
            add(new FilterAdapter.FilterItem("200-300万字", false));
            add(new FilterAdapter.FilterItem("300万字以上", false));
        }
    };
    /**
     * Empty means the synthetic first sub-category entry, so no sub-category is applied; otherwise
     * it holds the chosen item's id as text. requestBooks turns the empty value into null.
     */
    private String selectedSubCategory = "";
    /**
     * 2 means all statuses, as statusAll does; requestBooks replaces it with null, and it stays
     * null until another status is tapped.
     */
    private Integer statusFilter = 2;
    /**
     * 0 means no word-count limit; like statusFilter it becomes null in requestBooks and keeps
     * that value until a chip is tapped again.
     */
    private Integer wordCountFilter = 0;
    /**
     * Set by requestBooks and read by showBooks: true appends the page, false replaces the list.
     */
    private boolean loadingMore = false;

    @BindView(R.id.category_sub_book_list_rv)
    RecyclerView mBookListRv;
    @BindView(R.id.category_sub_hot_tv)
    TextView mHotTv;
    @BindView(R.id.category_sub_newest_tv)
    TextView mNewestTv;
    @BindView(R.id.sub_category_rv)
    RecyclerView mSubCategoryRv;
    @BindView(R.id.category_sub_screen_more_ll)
    LinearLayout mScreenLl;
    @BindView(R.id.category_sub_screen_tv)
    TextView mScreenTv;
    @BindView(R.id.category_sub_status_rv)
    RecyclerView mStatusRv;
    @BindView(R.id.category_sub_word_count_rv)
    RecyclerView mWordCountRv;
    @BindView(R.id.refresh_layout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.category_sub_title_tv)
    TextView mTitleTv;
    @BindView(R.id.category_sub_back_iv)
    ImageView mBackIv;
    @BindView(R.id.category_sub_search)
    ImageView mSearchIv;

    private SubCategoryAdapter subCategoryAdapter;
    private BookListAdapter bookListAdapter;
    private FilterAdapter statusAdapter;
    private FilterAdapter wordCountAdapter;
    /**
     * True while a request is pending. afterCreate and requestBooks set it, and showBookStoreInfo,
     * showBooks and onError clear it. Sort, filter, panel and load-more handlers return early
     * while it is set, so taps during loading are dropped, not queued.
     */
    private boolean requestLocked = false;

    /**
     * Does nothing when categoryId is empty or activity is null, so a missing id gives no error.
     * With a null name the title keeps its layout text.
     */
    public static void start(Activity activity, @NonNull String categoryId, @Nullable String categoryName) {
        if (!TextUtils.isEmpty(categoryId) && activity != null) {
            Intent intent = new Intent(activity, CategorySubActivity.class);
            intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
            intent.putExtra(EXTRA_CATEGORY_NAME, categoryName);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        categoryId = intent.getStringExtra(EXTRA_CATEGORY_ID);
        categoryName = intent.getStringExtra(EXTRA_CATEGORY_NAME);
    }

    @Override
    public void showBookStoreInfo(BookStoreCategory info) {
        List<Book2> books = info.getBooks();
        List<CategoryItem> items = info.getCategories();
        if (null != books && !books.isEmpty()) {
            bookListAdapter.refreshItems(books);
            loadedCount += books.size();
        } else {
            bookListAdapter.addItems(new ArrayList<>());
        }
        if (null != items && !items.isEmpty()) {
            List<SubCategoryItem> subCategoryItems = new ArrayList<>();
            SubCategoryItem subCategoryItem = new SubCategoryItem();
            CategoryItem item1 = new CategoryItem();
            item1.setName("全部");
            subCategoryItem.setSelected(true);
            subCategoryItem.setCategory(item1);
            subCategoryItems.add(subCategoryItem);
            for (CategoryItem item : items) {
                subCategoryItem = new SubCategoryItem();
                subCategoryItem.setSelected(false);
                subCategoryItem.setCategory(item);
                subCategoryItems.add(subCategoryItem);
            }
            subCategoryAdapter.refreshItems(subCategoryItems);
        } else {
            mSubCategoryRv.setVisibility(View.GONE);
        }
        unlockRequest();
    }

    @Override
    protected void addParams(@NonNull HashMap params) {
        super.addParams(params);
        params.put("curpage_id", categoryName);
    }

    @Override
    public void showBooks(List<Book2> result) {
        if (loadingMore) {
            bookListAdapter.addItems(result);
        } else {
            bookListAdapter.refreshItems(result);
        }
        loadedCount += result.size();
        unlockRequest();
    }

    @Override
    protected void getTimeKey() {
        setStatusBarTransparent();
    }

    @Override
    protected void getShowKey() {
        if (!TextUtils.isEmpty(categoryName)) {
            mTitleTv.setText(categoryName);
        }

        subCategoryAdapter = new SubCategoryAdapter();
        mSubCategoryRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mSubCategoryRv.setAdapter(subCategoryAdapter);

        bookListAdapter = new BookListAdapter(this, categoryName);
        mBookListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBookListRv.setAdapter(bookListAdapter);

        statusAdapter = new FilterAdapter();
        statusAdapter.addItems(statusItems);
        mStatusRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mStatusRv.setAdapter(statusAdapter);

        wordCountAdapter = new FilterAdapter();
        wordCountAdapter.addItems(wordCountItems);
        mWordCountRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mWordCountRv.setAdapter(wordCountAdapter);

        updateSortTabs(sortType);
    }

    /**
     * Creates the BookStorePresenter; the request calls cast the base presenter field back to
     * BookStoreContract.Presenter.
     */
    protected BookStoreContract.Presenter newPresenter() {
        return new BookStorePresenter();
    }

    @Override
    protected void initListeners() {
        mHotTv.setOnClickListener(v -> onHotClicked(v));
        mNewestTv.setOnClickListener(v -> onNewestClicked(v));
        subCategoryAdapter.setOnItemClickListener((v, pos) -> onSubCategorySelected(v, pos));
        bookListAdapter.setOnItemClickListener((v, pos) -> onBookClicked(v, pos));
        bookListAdapter.setOnLoadMoreListener(() -> onLoadMore());
        mScreenTv.setOnClickListener(v -> onScreenClicked(v));
        statusAdapter.setOnItemClickListener((v, pos) -> onStatusSelected(v, pos));
        wordCountAdapter.setOnItemClickListener((v, pos) -> onWordCountSelected(v, pos));
        mBackIv.setOnClickListener(v -> onBackClicked(v));
        mSearchIv.setOnClickListener(v -> onSearchClicked(v));
        // Tapping the open panel's own area closes it, the same as toggling it off.
        mScreenLl.setOnClickListener(v -> hideScreenPanel(v));
    }

    /**
     * Closes the filter panel, restores the expand icon and reports the current filters; it is
     * ignored while a request is pending.
     */
    private void hideScreenPanel(View view) {
        if (requestLocked) {
            return;
        }
        reportFilters();
        mScreenLl.setVisibility(View.INVISIBLE);
        mScreenTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_category_sub_more), null);
    }

    private void onWordCountSelected(View view, int pos) {
        if (requestLocked) {
            return;
        }
        // Each position maps to the same number, so the chain copies pos. A position above 5
        // leaves the previous value.
        if (pos == 0) {
            wordCountFilter = 0;
        } else if (pos == 1) {
            wordCountFilter = 1;
        } else if (pos == 2) {
            wordCountFilter = 2;
        } else if (pos == 3) {
            wordCountFilter = 3;
        } else if (pos == 4) {
            wordCountFilter = 4;
        } else if (pos == 5) {
            wordCountFilter = 5;
        }
        // Clears every chip, marks only the tapped one and redraws, so exactly one chip stays
        // selected.
        for (FilterItem item : wordCountAdapter.getItems()
                ) {
            item.setSelected(false);
        }
        FilterItem item = wordCountAdapter.getItem(pos);
        item.setSelected(true);

        wordCountAdapter.notifyDataSetChanged();

        // A filter change starts a fresh query from offset 0.
        requestBooks(false);
    }

    private void onStatusSelected(View view, int pos) {
        if (requestLocked) {
            return;
        }
        // Position 0 gives 2 (all), 1 gives 0 (ongoing) and anything else gives 1 (finished),
        // matching statusAll, statusOngoing and statusFinished.
        if (pos == 0) {
            statusFilter = 2;
        } else if (pos == 1) {
            statusFilter = 0;
        } else {
            statusFilter = 1;
        }
        for (FilterItem item : statusAdapter.getItems()
                ) {
            item.setSelected(false);
        }
        FilterItem item = statusAdapter.getItem(pos);
        item.setSelected(true);

        statusAdapter.notifyDataSetChanged();

        requestBooks(false);
    }

    /**
     * Toggles the filter panel and its arrow icon. The tap event is sent every time, but the
     * filter summary is sent only when the panel closes.
     */
    private void onScreenClicked(View view) {
        if (requestLocked)
            return;
        EventTracker.create("shaixuan").put("curpage_id", categoryName).report();
        if (mScreenLl.getVisibility() != View.VISIBLE) {
            mScreenLl.setVisibility(View.VISIBLE);
            mScreenTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_category_sub_shrink), null);
        } else {
            mScreenLl.setVisibility(View.INVISIBLE);
            mScreenTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_category_sub_more), null);
            reportFilters();
        }
    }

    private void onSearchClicked(View view) {
        EventTracker.create("search").put("curpage_id", categoryName).report();

        SearchActivity.start(this);
    }

    private void onBackClicked(View view) {
        EventTracker.create("return").put("curpage_id", categoryName).report();
        finish();
    }

    /**
     * Dropped while another request is pending, so the same offset is never requested twice before
     * its page arrives.
     */
    private void onLoadMore() {
        if (requestLocked) {
            return;
        }
        requestBooks(true);
    }

    /**
     * Any type other than HOT highlights the newest tab.
     */
    private void updateSortTabs(BookCategory type) {
        if (BookCategory.HOT.equals(type)) {
            mHotTv.setTypeface(null, Typeface.BOLD);
            mHotTv.setTextColor(getResources().getColor(R.color.tab_text_pressed));
            mNewestTv.setTypeface(null, Typeface.NORMAL);
            mNewestTv.setTextColor(getResources().getColor(R.color.common_text_light));
        } else {
            mNewestTv.setTypeface(null, Typeface.BOLD);
            mNewestTv.setTextColor(getResources().getColor(R.color.tab_text_pressed));
            mHotTv.setTypeface(null, Typeface.NORMAL);
            mHotTv.setTextColor(getResources().getColor(R.color.common_text_light));
        }
    }

    /**
     * Reports the tapped book with a 1-based position, so row 0 sends 1, then opens its detail
     * page; the request lock does not block this.
     */
    private void onBookClicked(View view, int pos) {
        Book2 book = bookListAdapter.getItem(pos);
        EventTracker.create("list")
                .put("attr", book.getId())
                .put("curpage_id", categoryName)
                .putInt("p2", (pos+1))
                .report();
        BookDetailActivity.start(this, book.getId());
    }

    private void onSubCategorySelected(View view, int pos) {
        if (requestLocked)
            return;
        // Position 0 is the synthetic entry and sends no sub-category; other positions send the
        // category id as text.
        selectedSubCategory = pos == 0 ? "" : String.valueOf(subCategoryAdapter.getItem(pos).getCategory().getId());
        for (SubCategoryItem item : subCategoryAdapter.getItems()
                ) {
            item.setSelected(false);
        }
        SubCategoryItem item = subCategoryAdapter.getItem(pos);
        item.setSelected(true);
        // The event carries the chosen name; for position 0 this is the synthetic entry's label.
        if (null != item.getCategory()) {
            EventTracker.create("secclass")
                    .put("curpage_id", categoryName)
                    .put("attr", item.getCategory().getName())
                    .report();
        }
        subCategoryAdapter.notifyDataSetChanged();

        requestBooks(false);
    }

    /**
     * Switches to newest order, restyles the tabs and refetches from offset 0.
     */
    private void onNewestClicked(View view) {
        if (requestLocked)
            return;
        EventTracker.create("zuixin").put("curpage_id", categoryName).report();
        sortType = BookCategory.NEW;
        updateSortTabs(sortType);

        requestBooks(false);
    }

    /**
     * Switches to hot order, restyles the tabs and refetches from offset 0.
     */
    private void onHotClicked(View view) {
        if (requestLocked)
            return;
        EventTracker.create("remen").put("curpage_id", categoryName).report();
        sortType = BookCategory.HOT;
        updateSortTabs(sortType);

        requestBooks(false);
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        ((BookStoreContract.Presenter) presenter).loadBookList(sortType, categoryId, loadedCount, PAGE_SIZE);
        lockRequest();
    }

    private void requestBooks(boolean isMore) {
        // Locks before sending so that taps made during the request are ignored.
        lockRequest();
        loadingMore = isMore;
        // A fresh query restarts at offset 0; load-more keeps the running count.
        if (!isMore) {
            loadedCount = 0;
        }
        // "all" selections are sent as null filters
        if (null != wordCountFilter && wordCountFilter == 0) {
            wordCountFilter = null;
        }
        // Calling equals on the literal also handles a field that is already null.
        if ("".equals(selectedSubCategory)) {
            selectedSubCategory = null;
        }
        if (statusFilter != null && statusFilter == 2) {
            statusFilter = null;
        }
        ((BookStoreContract.Presenter) presenter).loadBookListFiltered(sortType, categoryId, selectedSubCategory, statusFilter, wordCountFilter, loadedCount, PAGE_SIZE);
    }

    @Override
    public void onComplete() {
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onError() {
        mRefreshLayout.showError();
        unlockRequest();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category_sub;
    }

    @Override
    protected String getCustomPageName() {
        // Also used as the scene of the filter report in reportFilters.
        return "classifypos";
    }

    @Override
    protected MvpContract.MvpPresenter createPresenter() {
        return newPresenter();
    }


    /**
     * Lollipop and later get a transparent status bar colour; KitKat gets the translucent flag on
     * the window attributes. On Marshmallow and later the light-status-bar flag is OR'd into the
     * existing flags, so dark icons appear without clearing the other UI flags.
     */
    private void setStatusBarTransparent() {
        //检查版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //这里直接设置状态栏为透明模式，不需要像下面一样进行渲染
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        //android6.0以后可以对状态栏文字颜色和图标进行修改
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int visible = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(visible | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void lockRequest() {
        requestLocked = true;
    }

    private void unlockRequest() {
        requestLocked = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the final filter selection when the screen is destroyed.
        reportFilters();
    }

    /**
     * Joins the trimmed names of the selected status and word-count chips with commas. For
     * example, picking the second status and the third range gives the two labels separated by one
     * comma. Sort and sub-category are not included.
     */
    private void reportFilters() {
        StringBuilder attrs = new StringBuilder();
        List<FilterItem> items = new ArrayList<>();
        items.addAll(statusAdapter.getItems());
        items.addAll(wordCountAdapter.getItems());
        for (FilterItem item : items
                ) {
            if (item.isSelected()) {
                attrs.append(item.getName().trim()).append(",");
            }
        }
        int len = attrs.length();
        // Drops the trailing comma; the length is 0 only if no chip is selected, and then an empty
        // attr is sent.
        if (len > 0) {
            attrs.replace(len - 1, len, "");
        }
        EventTracker.create("sxnr").setScene(getCustomPageName()).put("curpage_id", categoryName).put("attr", attrs.toString()).report();
    }
}
