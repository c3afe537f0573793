/*
 * Runs the book search screen by swapping one of five panels (recommend, history, result,
 * not-found, empty) into a single container. The choice of panel is driven by keyboard visibility
 * from the root layout, by text and submit callbacks from the search view, by SearchStateEvent
 * messages on RxBus, and by the presenter's showResults and showNoResult callbacks. Search history
 * is a list of up to 10 keywords kept in memory and saved as JSON in preferences after each
 * change. The searchSubmitted and keyboardVisible flags are shared across these callbacks and
 * decide whether a keyboard change may replace the panel on screen.
 */
package com.ll.fishreader.booksearch.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ll.fishreader.App;
import com.ll.fishreader.RxBus;
import com.ll.fishreader.booksearch.event.SearchStateEvent;
import com.ll.fishreader.booksearch.presenter.SearchPresenter;
import com.ll.fishreader.booksearch.presenter.contract.SearchContract;
import com.ll.fishreader.booksearch.dialog.DebugInfoDialog;
import com.ll.fishreader.booksearch.fragment.SearchEmptyFragment;
import com.ll.fishreader.booksearch.fragment.SearchHistoryFragment;
import com.ll.fishreader.booksearch.fragment.SearchNotFoundFragment;
import com.ll.fishreader.booksearch.fragment.SearchRecommendFragment;
import com.ll.fishreader.booksearch.fragment.SearchResultFragment;
import com.ll.fishreader.booksearch.widget.FishReaderSearchView;
import com.ll.fishreader.booksearch.widget.SoftKeyboardDetectLinearLayout;
import com.ll.fishreader.model.bean.SearchResultBook;
import com.ll.fishreader.model.repository.BookRepository;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.ui.base.BaseMVPActivity;
import com.ll.fishreader.ui.base.MvpContract;
import com.ll.fishreader.utils.PrefsHelper;
import com.ll.fishreader.utils.ReportUtils;
import com.ll.fishreader.utils.ToastUtils;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseMVPActivity implements SearchContract.SearchView, SearchHistoryFragment.OnHistoryListener, SearchRecommendFragment.OnRecommendListener {
    private static final String TAG = SearchActivity.class.getSimpleName();
    /**
     * Display modes passed to switchFragment; currentMode records the last one shown, and only
     * MODE_RESULT stops keyboard changes from swapping panels.
     */
    private static final int MODE_EMPTY = 1;
    private static final int MODE_NOT_FOUND = 2;
    private static final int MODE_RESULT = 3;
    private static final int MODE_HISTORY = 4;
    private static final int MODE_RECOMMEND = 5;
    @BindView(R.id.search_back_iv)
    ImageView mBackIv;
    @BindView(R.id.search_empty_fl)
    FrameLayout mSearchEmptyFl;
    @BindView(R.id.search_upgrade_divider)
    View mSearchUpgradeDivider;
    @BindView(R.id.search_upgrade_txv)
    TextView mSearchUpgradeTxv;
    @BindView(R.id.search_activity_search_view)
    FishReaderSearchView mSearchView;
    /**
     * All five panels use the search_empty_fl container; initFragments creates them, and every
     * mode except the result mode reuses those instances.
     */
    private Fragment emptyFragment;
    private Fragment notFoundFragment;
    private Fragment historyFragment;
    private Fragment resultFragment;
    private Fragment recommendFragment;
    /**
     * Keywords ordered oldest first, capped at 10 by onSearch and persisted under the
     * search_history preference key.
     */
    private ArrayList<String> searchHistory = new ArrayList(10);
    private int currentMode;
    /**
     * Set when a search is submitted, either by onSearch or by a state-0 event, and cleared by any
     * text edit; while it is set, showing or hiding the keyboard leaves the current panel in
     * place.
     */
    private boolean searchSubmitted;
    /**
     * Last visibility reported by the root layout; onSearchTextChanged uses it to decide whether
     * clearing the text should bring back the recommend panel.
     */
    private boolean keyboardVisible;
    /**
     * Typing exactly this text into the search box opens DebugInfoDialog.
     */
    private static final String DEBUG_INFO_CODE = "*#123456#*";
    @BindView(R.id.search_root)
    SoftKeyboardDetectLinearLayout rootView;

    public SearchActivity() {
        this.currentMode = MODE_RECOMMEND;
        this.searchSubmitted = false;
        this.keyboardVisible = false;
    }

    @Override
    protected MvpContract.MvpPresenter createPresenter() {
        return this.newPresenter();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // initFragments must run before any switchFragment call because every case reads the
        // fragment fields it fills. If the search view already holds text, that search runs again
        // instead of showing recommendations.
        this.initFragments();
        this.searchHistory = this.loadSearchHistory();
        String searchContent = this.mSearchView.getSearchContent();
        if (TextUtils.isEmpty(searchContent)) {
            this.switchFragment(MODE_RECOMMEND, null);
        } else {
            this.mSearchView.performSearch(searchContent);
        }

    }

    /**
     * Sets currentMode, puts the mode's fragment into the container and shows the upgrade bar only
     * for the not-found and result modes. data is used only for MODE_RESULT (a List of results)
     * and MODE_HISTORY (a Bundle); any other type is ignored. An unknown mode replaces nothing but
     * still commits the transaction.
     */
    private void switchFragment(int mode, Object data) {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        switch(mode) {
            case MODE_EMPTY:
                this.currentMode = MODE_EMPTY;
                fragment = this.emptyFragment;
                ft.replace(R.id.search_empty_fl, fragment);
                this.setUpgradeVisible(false);
                break;
            case MODE_NOT_FOUND:
                this.currentMode = MODE_NOT_FOUND;
                fragment = this.notFoundFragment;
                ft.replace(R.id.search_empty_fl, fragment);
                this.setUpgradeVisible(true);
                break;
            case MODE_RESULT:
                this.currentMode = MODE_RESULT;
                // A new fragment is built for every result set. Its page id comes from the current
                // search text, so the row reports can be tied to this query.
                this.resultFragment = new SearchResultFragment();
                if (data instanceof List) {
                    ((SearchResultFragment)this.resultFragment).setResults((List)data);
                    ((SearchResultFragment)this.resultFragment).setCurPageId(this.mSearchView.getSearchContent());
                }

                fragment = this.resultFragment;
                ft.replace(R.id.search_empty_fl, fragment);
                this.setUpgradeVisible(true);
                break;
            case MODE_HISTORY:
                this.currentMode = MODE_HISTORY;
                if (data instanceof Bundle) {
                    this.historyFragment.setArguments((Bundle)data);
                }

                fragment = this.historyFragment;
                ft.replace(R.id.search_empty_fl, fragment);
                this.setUpgradeVisible(false);
                break;
            case MODE_RECOMMEND:
                this.currentMode = MODE_RECOMMEND;
                fragment = this.recommendFragment;
                ft.replace(R.id.search_empty_fl, fragment);
                this.setUpgradeVisible(false);
        }

        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // so results that arrive late can still switch panels.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search1;
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        // Events are observed on the main thread because handleSearchState changes fragments and
        // views.
        this.addDisposable(RxBus.getInstance().toObservable(SearchStateEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SearchStateEvent>() {
            @Override
            public void accept(SearchStateEvent searchStateEvent) {
                SearchActivity.this.handleSearchState(searchStateEvent);
            }
        }));
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    private void onBackClicked(View view) {
        this.onBackPressed();
    }

    private void handleSearchState(SearchStateEvent event) {
        // State 0 marks a search as submitted, state 1 resets to the recommend panel, and state 2
        // clears the history; any other state is ignored.
        switch(event.getState()) {
            case 0:
                this.searchSubmitted = true;
                break;
            case 1:
                this.searchSubmitted = false;
                this.switchFragment(MODE_RECOMMEND, null);
                break;
            case 2:
                this.searchSubmitted = false;
                this.onHistoryClear();
        }

    }

    /**
     * The visible text embeds the current query through the nb_search_book_upgrade format string,
     * so it is rebuilt every time the bar is shown.
     */
    private void setUpgradeVisible(boolean visible) {
        if (!visible) {
            this.mSearchUpgradeTxv.setVisibility(View.GONE);
            this.mSearchUpgradeDivider.setVisibility(View.GONE);
        } else {
            this.mSearchUpgradeTxv.setVisibility(View.VISIBLE);
            this.mSearchUpgradeDivider.setVisibility(View.VISIBLE);
            this.mSearchUpgradeTxv.setText(this.getResources().getString(R.string.nb_search_book_upgrade, this.mSearchView.getSearchContent()));
        }

    }

    private void reportNoResult(String pageId, String attr) {
        HashMap map = new HashMap();
        // A null page id is sent as an empty string so the map never carries null.
        map.put("curpage_id", pageId == null ? "" : pageId);
        map.put("attr", attr);
        ReportUtils.count(App.getContext(), "search_nores_0_show", map);
    }

    /**
     * Only while no result list is shown and no search is pending: showing the keyboard brings up
     * history (or recommendations when history is empty), and hiding it returns to
     * recommendations.
     */
    private void onKeyboardVisibilityChanged(boolean visible) {
        this.keyboardVisible = visible;
        if (this.currentMode != MODE_RESULT && !this.searchSubmitted) {
            if (visible) {
                this.showHistoryOrRecommend();
            } else {
                this.switchFragment(MODE_RECOMMEND, null);
            }
        }

    }

    /**
     * On API 21 and later the status bar color is set to fully transparent; on API 19–20 the
     * translucent-status flag is set instead. From API 23 the light-status-bar flag is added to
     * the existing system UI flags, which asks for dark status-bar icons.
     */
    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().setStatusBarColor(0);
        } else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams winParams = this.getWindow().getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            int originSystemUiVisibility = this.getWindow().getDecorView().getSystemUiVisibility();
            this.getWindow().getDecorView().setSystemUiVisibility(originSystemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    private void initFragments() {
        this.emptyFragment = new SearchEmptyFragment();
        this.notFoundFragment = new SearchNotFoundFragment();
        this.historyFragment = new SearchHistoryFragment();
        this.resultFragment = new SearchResultFragment();
        this.recommendFragment = new SearchRecommendFragment();
        ((SearchRecommendFragment)this.recommendFragment).setOnRecommendListener(this);
    }

    /**
     * A null or empty history falls back to the recommend panel; otherwise the list is passed to
     * the history fragment under the search_history argument key.
     */
    private void showHistoryOrRecommend() {
        if (this.searchHistory != null && this.searchHistory.size() > 0) {
            Bundle b = new Bundle();
            b.putStringArrayList("search_history", this.searchHistory);
            this.switchFragment(MODE_HISTORY, b);
        } else {
            this.switchFragment(MODE_RECOMMEND, null);
        }

    }

    /**
     * A missing or empty preference gives an empty list. A JSON parse failure is logged, and the
     * empty list made before the parse is returned.
     */
    private ArrayList<String> loadSearchHistory() {
        ArrayList history = new ArrayList();
        String historyStr = PrefsHelper.getInstance().getString("search_history");
        if (!TextUtils.isEmpty(historyStr)) {
            try {
                history = (ArrayList)(new Gson()).fromJson(historyStr, (new TypeToken<ArrayList<String>>() {
                }).getType());
            } catch (Exception e) {
                Log.e(TAG, "SHARED_SEARCH_HISTORY parse error!!!", e);
            }
        }

        return (ArrayList)history;
    }

    private void saveSearchHistory() {
        String historyStr = "";
        // An empty history is saved as an empty string, and loadSearchHistory reads that back as
        // an empty list.
        if (this.searchHistory != null && this.searchHistory.size() > 0) {
            Gson gson = new Gson();
            historyStr = gson.toJson(this.searchHistory);
        }

        PrefsHelper.getInstance().putString("search_history", historyStr);
    }

    private void hideKeyboard() {
        // The search view's window token picks the window whose soft keyboard is hidden; the null
        // check skips the call once the views are unbound.
        if (this.mSearchView != null) {
            ((InputMethodManager)this.getSystemService("input_method")).hideSoftInputFromWindow(this.mSearchView.getWindowToken(), 0);
        }

    }

    @OnClick(2131231291)
    public void upgradeSearchContent() {
        ToastUtils.show("已经上报，明天再来看看吧");
        // The toast appears at once on the calling thread, and the report request runs on a
        // separate new thread.
        Schedulers.newThread().scheduleDirect(() -> {
            this.submitUpgrade();
        });
    }

    private void submitUpgrade() {
        String keyword = this.mSearchView.getSearchContent();
        // toFuture subscribes to the request so that it is sent; the returned future is not read.
        BookRepository.getInstance().requestBook(keyword).toFuture();
    }

    protected SearchContract.Presenter newPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected void getTimeKey() {
        this.setStatusBarTransparent();
    }

    @Override
    protected void getShowKey() {
        super.getShowKey();
        // The search view, back button and root layout listeners are all registered here.
        this.mSearchView.setOnSearchListener(new FishReaderSearchView.SearchListener() {
            @Override
            public void onSearch(String key) {
                key = key.trim();
                if (!TextUtils.isEmpty(key)) {
                    // keep at most 10 entries, most recent last
                    if (!SearchActivity.this.searchHistory.contains(key)) {
                        // Example: with 10 entries a to j, searching k removes a and appends k.
                        // Searching c when c is already present moves c to the end, and the size
                        // stays 10.
                        if (SearchActivity.this.searchHistory.size() == 10) {
                            SearchActivity.this.searchHistory.remove(0);
                        }
                    } else {
                        SearchActivity.this.searchHistory.remove(key);
                    }

                    SearchActivity.this.searchHistory.add(key);
                    SearchActivity.this.saveSearchHistory();
                    ((SearchContract.Presenter)SearchActivity.this.presenter).search(key);
                }

                // These two lines also run when the trimmed key is empty, so an empty submit still
                // marks a search as pending and hides the keyboard.
                SearchActivity.this.searchSubmitted = true;
                SearchActivity.this.hideKeyboard();
            }

            @Override
            public void onSearchTextChanged(CharSequence query, int start, int before, int count) {
                // Any edit cancels the pending-search state. Clearing the text while the keyboard
                // is hidden returns to recommendations, because no keyboard event will arrive to
                // do it.
                SearchActivity.this.searchSubmitted = false;
                if (TextUtils.isEmpty(query.toString()) && !SearchActivity.this.keyboardVisible) {
                    SearchActivity.this.switchFragment(MODE_RECOMMEND, null);
                }

                String keyword = query.toString();
                if (!TextUtils.isEmpty(keyword) && DEBUG_INFO_CODE.equals(keyword)) {
                    (new DebugInfoDialog(SearchActivity.this)).show();
                }

            }
        });
        this.mBackIv.setOnClickListener((v) -> {
            this.onBackClicked(v);
        });
        this.rootView.setOnSoftKeyboardVisibleChangeListener((visible) -> {
            this.onKeyboardVisibilityChanged(visible);
        });
    }

    @Override
    public void onRecommendClick(String keyWord) {
        // The click is reported with the keyword as attr before the search runs.
        EventTracker.create("rcq").put("attr", keyWord).report();
        this.mSearchView.performSearch(keyWord);
    }

    @Override
    public void onHistoryClick(int position, String keyWord) {
        this.mSearchView.performSearch(keyWord);
    }

    @Override
    public void onHistoryClear() {
        this.searchHistory.clear();
        this.saveSearchHistory();
        this.switchFragment(MODE_RECOMMEND, null);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void showNoResult(String curPageId, String attr) {
        this.switchFragment(MODE_NOT_FOUND, null);
        this.reportNoResult(curPageId, attr);
    }

    @Override
    public void showResults(List<SearchResultBook> results) {
        this.switchFragment(MODE_RESULT, results);
    }

    @Override
    public void onBackPressed() {
        this.hideKeyboard();
        if (!TextUtils.isEmpty(this.mSearchView.getSearchContent())) {
            this.mSearchView.setSearchContent("");
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The support library's saved fragment state is dropped before super.onCreate, so no old
        // fragments are restored into the container; initData fills it again with fresh instances.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        super.onCreate(savedInstanceState);
    }
}
