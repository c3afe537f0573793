/*
 * Runs the book store screen: a view pager with three pages (recommend, male, female), a tab bar
 * above it, a search box, a gift button and a floating widget. Tab taps and page swipes both end
 * by setting currentTab and calling updateTabStyles, so the tab bar and the pager stay in step.
 * Taps also tell every TabChangeListener page which tab was hit. The fragments map, filled in
 * initData, lets the host pass visibility hints down to the child pages and attach the floating
 * widget's scroll listener to pages that accept one. Float widget data arrives through
 * showFloatWidget.
 */
package com.ll.fishreader.bookstore.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ll.fishreader.FunctionRouter;
import com.ll.fishreader.booksearch.activity.SearchActivity;
import com.ll.fishreader.booksearch.widget.FishReaderSearchView;
import com.ll.fishreader.bookstore.adapter.BookStorePagerAdapter;
import com.ll.fishreader.bookstore.presenter.BookStorePresenter;
import com.ll.fishreader.bookstore.presenter.contract.BookStoreMainContract;
import com.ll.fishreader.login.LoginManager;
import com.ll.fishreader.login.ui.dialog.LoginDialog;
import com.ll.fishreader.modulation.model.bean.activity.RecommendFloatWidgetActivity;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.ui.base.BaseMVPFragment;
import com.ll.fishreader.ui.base.MvpContract;
import com.ll.fishreader.utils.ReportUtils;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.utils.UrlConfig;
import com.ll.fishreader.webview.FishReaderWebViewActivity;
import com.ll.fishreader.widget.base.BaseViewPager;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 书城界面
 */
public class BookStoreFragment extends BaseMVPFragment<BookStoreMainContract.Presenter>
        implements BookStoreMainContract.View {
    /**
     * The TAB constants are both pager positions and keys of fragments. TAB_MALE and TAB_FEMALE
     * equal the gender numbers given to GenderFragment.newInstance, which
     * GenderFragment.onTabChanged compares against.
     */
    public static final int TAB_RECOMMEND = 0;
    public static final int TAB_MALE = 1;
    public static final int TAB_FEMALE = 2;
    private FloatWidgetHelper floatWidgetHelper;
    /**
     * Set by onPageSelected and onClick. It picks the child page that gets a true visibility hint
     * and supplies curpage_id in analytics events.
     */
    private int currentTab = TAB_RECOMMEND;//当前tab
    @BindView(R.id.fragment_book_store_category_text_male)
    protected TextView mTabMale;//男生
    @BindView(R.id.fragment_book_store_category_text_female)
    protected TextView mTabFemale;//女生
    @BindView(R.id.fragment_book_store_category_text_recommend)
    protected TextView mTabCategory;//推荐
    @BindView(R.id.fragment_book_store_root_layout)
    protected RelativeLayout mRootLayout;
    @BindView(R.id.fragment_book_store_viewpager)
    protected BaseViewPager mViewPager;
    @BindView(R.id.fragment_book_store_float)
    protected View mFloatWidget;

    private BookStorePagerAdapter pagerAdapter;
    private FishReaderSearchView searchView;

    /**
     * Stays null until initData runs; setUserVisibleHint returns early while it is null.
     */
    private Map<Integer, Fragment> fragments;

    protected BookStoreMainContract.Presenter newPresenter() {
        return new BookStorePresenter();
    }

    /**
     * Starts on the recommend tab by styling it as selected and moving the pager to position 0.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        updateTabStyles(TAB_RECOMMEND);
        currentTab = TAB_RECOMMEND;
        mViewPager.setCurrentItem(currentTab);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_store;
    }

    @Override
    protected void initViews(View rootView, @Nullable Bundle savedInstanceState, View inflatedView) {
        // Top padding of the status bar's height keeps the tab bar and pages below the status bar.
        int statusbarHeight = DensityUtils.getStatusBarHeight();
        mRootLayout.setPadding(0, statusbarHeight, 0, 0);
    }

    /**
     * Sends the same search event as the iv_search case in onClick, so both search entry points
     * are counted alike.
     */
    private void onSearchClicked(View view) {
        SearchActivity.start(getContext());
        EventTracker.create("search").put("attr", "")
                .put("curpage_id", getTabTitle(currentTab))
                .report();
    }

    /**
     * Builds the three pages in pager order. The list and the map hold the same instances, so a
     * page's pager position equals its key in fragments.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        //缓存fragmnet
        fragments = new HashMap<>(3);
        floatWidgetHelper = new FloatWidgetHelper(mFloatWidget);
        RecommendFragment recommendFragment = RecommendFragment.newInstance();
        recommendFragment.setHostFragment(this);
        List<Fragment> list = new ArrayList<Fragment>(3);
        GenderFragment maleFragment = GenderFragment.newInstance(1);
        GenderFragment femaleFragment = GenderFragment.newInstance(2);


        list.add(recommendFragment);
        list.add(maleFragment);
        list.add(femaleFragment);



        fragments.put(TAB_RECOMMEND, recommendFragment);
        fragments.put(TAB_MALE, maleFragment);
        fragments.put(TAB_FEMALE, femaleFragment);

        // Now that fragments exists, the current visibility is applied to the children; earlier
        // calls returned early.
        setUserVisibleHint(isUserVisible());


        pagerAdapter = new BookStorePagerAdapter(getFragmentManager(), list);
        pagerAdapter.setHostFragment(this);
        // A limit of 3 with only three pages means the pager keeps every page alive instead of
        // dropping pages away from the current one.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // A swipe updates currentTab and the tab styles but, unlike a tap, reports no gender
            // event and sends no onTabChanged.
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(pagerAdapter);


        // The search box is looked up from the root view rather than bound to a field, and its
        // display click opens search.
        searchView = getView().findViewById(R.id.fragment_book_store_search_view);
        searchView.setOnSearchDisplayClickListener(this::onSearchClicked);
    }

    /**
     * Tracks the floating widget through two flags. dataReady gates show and hide, so scroll
     * callbacks do nothing until data is shown. rendered makes render load the image and set the
     * click listener only once until setWidgetVisible(false) clears it.
     */
    private static class FloatWidgetHelper extends RecyclerView.OnScrollListener {

        private View container;
        private ImageView imageView;
        private RecommendFloatWidgetActivity widgetData;
        private boolean dataReady = false;
        private boolean rendered = false;

        public FloatWidgetHelper(@NonNull View root) {
            this.container = root;
            imageView = (ImageView) root.findViewById(R.id.widget_fragment_book_store_float);
        }

        /**
         * When login is required, the action URL travels inside the login dialog so it can be
         * routed to after login; otherwise it is routed at once.
         */
        private void onWidgetClick(String actionUrl, View view) {
            EventTracker.create("tjgj").put("curpage_id", ReportUtils.sCurrentBookStoreCategory).report();
            if (widgetData.getNeedLogin()) {
                LoginDialog dialog = new LoginDialog.Builder().setAction("success_router_jump")
                        .setRouterUrl(actionUrl).build();
                LoginManager.startLogin(container.getContext(), dialog);
            } else {
                FunctionRouter.route(container.getContext(), actionUrl, null);
            }
        }

        /**
         * Runs only once data is ready and not yet drawn. A URL ending in "gif", such as "a.gif",
         * is loaded as an animated GIF, and any other as a still image. With an empty action URL
         * no click listener is set.
         */
        private void render() {
            if (!rendered && dataReady && widgetData != null) {
                String bgImgUrl = widgetData.getBgImgUrl();
                if (!TextUtils.isEmpty(bgImgUrl)) {
                    if (bgImgUrl.endsWith("gif")) {
                        Glide.with(container.getContext()).load(bgImgUrl).asGif()
                                .into(imageView);
                    } else {
                        Glide.with(container.getContext()).load(bgImgUrl)
                                .into(imageView);
                    }
                }
                final String actionUrl = widgetData.getActionUrl();
                if (!TextUtils.isEmpty(actionUrl)) {
                    container.setOnClickListener((view) -> onWidgetClick(actionUrl, view));
                }
                rendered = true;
            }
        }

        public void hide() {
            if (!dataReady) {
                return;
            }
            container.setVisibility(View.GONE);
        }

        /**
         * Only stores the data; nothing is drawn until setWidgetVisible(true).
         */
        public void setWidgetData(RecommendFloatWidgetActivity data) {
            widgetData = data;
        }

        /**
         * On hide the order matters: hide must run while dataReady is still true, because hide
         * returns early otherwise and the widget would stay visible. Clearing rendered lets the
         * next show draw again.
         */
        public void setWidgetVisible(boolean isVisible) {
            if (isVisible && widgetData != null) {
                dataReady = true;
                render();
                show();
            } else {
                rendered = false;
                hide();
                dataReady = false;
            }
        }

        public void show() {
            if (!dataReady) {
                return;
            }
            container.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the widget while a list scrolls and shows it again once the list is idle.
         */
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                hide();
            } else {
                show();
            }
        }
    }

    /**
     * 显示或隐藏悬浮按钮
     */
    @Override
    public void showFloatWidget(RecommendFloatWidgetActivity data) {
        // Attaches the helper to every page that takes scroll listeners, then sets the data before
        // making it visible, because setWidgetVisible(true) does nothing while widgetData is null.
        // Null data hides the widget.
        if (data != null) {
            Iterator<Map.Entry<Integer, Fragment>> iterator = fragments.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Fragment> next = iterator.next();
                Fragment value = next.getValue();
                if (value instanceof ScrollRegistrar) {
                    ((ScrollRegistrar) value).addScrollListener(floatWidgetHelper);
                }
            }
            floatWidgetHelper.setWidgetData(data);
            floatWidgetHelper.setWidgetVisible(true);
        } else {
            floatWidgetHelper.setWidgetVisible(false);
        }
    }

    @OnClick({R.id.fragment_book_store_category_text_recommend, R.id.fragment_book_store_category_text_female,
            R.id.fragment_book_store_category_text_male, R.id.iv_search,
            R.id.fragment_book_store_category_img_hongbao})
    protected void onClick(View view) {
        // For each tab, notifyCategoryChanged runs before the same-tab check, so tapping the tab
        // already shown still reaches the pages. GenderFragment then scrolls back to the top. The
        // event is sent before currentTab changes. For example, tapping male while on recommend
        // reports attr as the male title and curpage_id as the recommend title.
        int nextTab;
        switch (view.getId()) {
            case R.id.iv_search:
                SearchActivity.start(getContext());
                EventTracker.create("search").put("attr", "")
                        .put("curpage_id", getTabTitle(currentTab))
                        .report();
                break;
            case R.id.fragment_book_store_category_text_recommend:
                nextTab = TAB_RECOMMEND;
                notifyCategoryChanged(nextTab);
                if (currentTab == nextTab) {
                    return;
                }
                updateTabStyles(nextTab);
                EventTracker.create("gender").put("attr", getTabTitle(nextTab))
                        .put("curpage_id", getTabTitle(currentTab))
                        .report();
                currentTab = nextTab;
                mViewPager.setCurrentItem(nextTab);
                break;
            case R.id.fragment_book_store_category_text_female:
                nextTab = TAB_FEMALE;
                notifyCategoryChanged(nextTab);
                if (currentTab == nextTab) {
                    return;
                }
                updateTabStyles(nextTab);
                EventTracker.create("gender").put("attr", getTabTitle(nextTab))
                        .put("curpage_id", getTabTitle(currentTab))
                        .report();
                currentTab = nextTab;
                mViewPager.setCurrentItem(nextTab);
                break;
            case R.id.fragment_book_store_category_text_male:
                nextTab = TAB_MALE;
                notifyCategoryChanged(nextTab);
                if (currentTab == nextTab) {
                    return;
                }
                updateTabStyles(nextTab);
                EventTracker.create("gender").put("attr", getTabTitle(nextTab))
                        .put("curpage_id", getTabTitle(currentTab))
                        .report();
                currentTab = nextTab;
                mViewPager.setCurrentItem(nextTab);
                break;
            case R.id.fragment_book_store_category_img_hongbao:
                openGiftPage();
                EventTracker.create("gift").put("curpage_id", getTabTitle(currentTab))
                        .report();
                break;
        }

    }

    /**
     * 通知各个tab页当前点击的tab
     */
    private void notifyCategoryChanged(int index) {
        // Every page is notified, not only the tapped one; each listener checks the index itself.
        for (Map.Entry entry : fragments.entrySet()) {
            if (entry.getValue() instanceof TabChangeListener) {
                ((TabChangeListener) entry.getValue()).onTabChanged(index);
            }
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onComplete() {

    }


    /**
     * Switches on the TAB constants. Any other value falls
     * back to the recommend title.
     */
    private String getTabTitle(int pos) {
        int strId;
        switch (pos) {
            case TAB_MALE:
                strId = R.string.bookstore_fragment_title_male;
                break;
            case TAB_FEMALE:
                strId = R.string.bookstore_fragment_title_female;
                break;
            case TAB_RECOMMEND:
            default:
                strId = R.string.bookstore_fragment_title_recommend;
                break;
        }
        return getString(strId);
    }

    /**
     * 更改tab样式
     */
    private void updateTabStyles(int pos) {
        // Sizes come from getDimension in pixels, which is why the style helpers set text size in
        // COMPLEX_UNIT_PX. For pos TAB_MALE, the male tab gets size 20 and the dark color and is
        // centered; female and recommend get size 16 and the light color and align to the male
        // tab's baseline. A pos outside the three constants changes nothing.
        float selectedSize = getResources()
                .getDimension(R.dimen.common_text_size_20);
        float normalSize = getResources()
                .getDimension(R.dimen.common_text_size_16);
        int selectedColor = getResources().getColor(R.color.common_text_dark);
        int normalColor = getResources().getColor(R.color.common_text_light);
        switch (pos) {
            case TAB_FEMALE:
                styleSelectedTab(mTabFemale, selectedSize, selectedColor);
                styleUnselectedTab(mTabMale, normalSize, normalColor, R.id.fragment_book_store_category_text_female);
                styleUnselectedTab(mTabCategory, normalSize, normalColor, R.id.fragment_book_store_category_text_female);
                break;
            case TAB_MALE:
                styleSelectedTab(mTabMale, selectedSize, selectedColor);
                styleUnselectedTab(mTabFemale, normalSize, normalColor, R.id.fragment_book_store_category_text_male);
                styleUnselectedTab(mTabCategory, normalSize, normalColor, R.id.fragment_book_store_category_text_male);
                break;
            case TAB_RECOMMEND:
                styleSelectedTab(mTabCategory, selectedSize, selectedColor);
                styleUnselectedTab(mTabMale, normalSize, normalColor, R.id.fragment_book_store_category_text_recommend);
                styleUnselectedTab(mTabFemale, normalSize, normalColor, R.id.fragment_book_store_category_text_recommend);
                break;
        }
    }

    /**
     * 打开红包页面
     */
    private void openGiftPage() {
        FishReaderWebViewActivity.start(getContext(), UrlConfig.getGiftUrl());
    }

    /**
     * 更改选中的tab的样式
     */
    private void styleSelectedTab(TextView mTabText, float selectedSize, int selectedColor) {
        // The selected tab is centered vertically, and its baseline rule is removed so it does not
        // also align to another tab. Below API 17 there is no removeRule, so adding the rule with
        // anchor 0 clears it. setLayoutParams applies the changed rules.
        mTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedSize);
        mTabText.setTextColor(selectedColor);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabText.getLayoutParams();
        //设置居中
        lp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        //取消与另一个View基线对齐的设置
        if (Build.VERSION.SDK_INT >= 17) {
            lp.removeRule(RelativeLayout.ALIGN_BASELINE);
        } else {
            lp.addRule(RelativeLayout.ALIGN_BASELINE, 0);
        }

        mTabText.setLayoutParams(lp);
    }

    /**
     * 更改未选中的tab的样式
     *
     * @param anchorId 与之基线对齐的tab
     */
    private void styleUnselectedTab(TextView mTabText, float normalSize, int normalColor, int anchorId) {
        // Aligning to the selected tab's baseline lines the smaller text up with the larger
        // selected text.
        mTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        mTabText.setTextColor(normalColor);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabText.getLayoutParams();
        //取消居中
        lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        //与选中的tab基线对齐
        lp.addRule(RelativeLayout.ALIGN_BASELINE, anchorId);

        mTabText.setLayoutParams(lp);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Applies the visibility hint to the child pages again after the host resumes.
        setUserVisibleHint(isUserVisible());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When visible, only the page at currentTab gets true and every other page gets false;
        // when hidden, all pages get false. This way at most one child sees itself as visible.
        super.setUserVisibleHint(isVisibleToUser);
        if (fragments == null) {
            return;
        }
        if (isVisibleToUser) {
            Fragment visibleFragment = fragments.get(currentTab);
            if (visibleFragment != null) {
                visibleFragment.setUserVisibleHint(true);
            }
            Iterator<Map.Entry<Integer, Fragment>> iterator = fragments.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Fragment> cur = iterator.next();
                if (cur.getValue() != visibleFragment) {
                    cur.getValue().setUserVisibleHint(false);
                }
            }
        } else {
            Iterator<Map.Entry<Integer, Fragment>> iterator = fragments.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Fragment> cur = iterator.next();
                cur.getValue().setUserVisibleHint(false);
            }
        }
    }

    @Override
    protected MvpContract.MvpPresenter getShowKey() {
        return newPresenter();
    }

    /**
     * 点击tab时通知tab页
     */
    public interface TabChangeListener {
        /**
         * index is one of the TAB constants, including the tab that is already current.
         */
        void onTabChanged(int index);
    }

    /**
     * tab页刷新开始与结束的回调
     */
    public interface RefreshCallback {
        /**
         * GenderFragment calls onRefreshStart before it asks for a refresh and onRefreshEnd after
         * showTemplates or onError.
         */
        void onRefreshStart();

        void onRefreshEnd();
    }

    /**
     * 可注册滚动监听和刷新回调的tab页
     */
    public interface ScrollRegistrar {
        /**
         * May be called before the page has built its list; GenderFragment keeps the listener and
         * attaches it in initData.
         */
        void addScrollListener(RecyclerView.OnScrollListener scrollListener);

        void setRefreshCallback(RefreshCallback refreshCallback);
    }
}
