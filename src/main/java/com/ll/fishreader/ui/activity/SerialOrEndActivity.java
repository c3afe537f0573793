/*
 * Shows a two-page screen of template lists, one page per gender tab, whose channel pair is picked
 * by the status passed to start. getShowKey builds both list views and the pager, and
 * initTabContent sets up each list the first time its page is shown. Each list's refresh and
 * load-more listeners call the presenter with that page's index and channel. The presenter answers
 * through the SerialContract.View callbacks, which send each result by the same index to the
 * matching adapter. Tab and page indexes share the values 0 and 1, so the code uses them
 * interchangeably, and updateTabs keeps the header titles' styles in step with the current page.
 */
package com.ll.fishreader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ll.fishreader.bookstore.adapter.GenderListAdapter;
import com.ll.fishreader.bookstore.presenter.SerialPresenter;
import com.ll.fishreader.bookstore.contract.SerialContract;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.ui.base.BaseMVPActivity;
import com.ll.fishreader.ui.base.MvpContract;
import com.ll.fishreader.widget.base.BaseViewPager;
import com.ll.fishreader.widget.refresh.ScrollRefreshRecyclerView;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SerialOrEndActivity extends BaseMVPActivity implements SerialContract.View
{

    /**
     * Key under which start stores the status and initData reads it back.
     */
    private static final String EXTRA_SHOW_STATUS = "key_extra_show_status";
    public static final int TAB_MALE = 0;
    public static final int TAB_FEMALE = 1;
    public static final int PAGE_MALE = 0;
    public static final int PAGE_FEMALE = 1;

    @BindView(R.id.activity_back_img)
    protected ImageView mBack;
    @BindView(R.id.activity_title_text_female)
    protected TextView mTabFemale;
    @BindView(R.id.activity_title_text_male)
    protected TextView mTabMale;

    @BindView(R.id.fragment_viewpager)
    protected BaseViewPager mViewPager;

    /**
     * Pager pages, created in getShowKey; their adapters and listeners are attached later in
     * initTabContent.
     */
    ScrollRefreshRecyclerView maleRecycler;
    ScrollRefreshRecyclerView femaleRecycler;

    private GenderListAdapter maleAdapter;
    private GenderListAdapter femaleAdapter;

    private String maleChannel;
    private String femaleChannel;
    /**
     * Set once a tab's list has been set up, so initTabContent configures each list at most once
     * per activity.
     */
    private boolean maleLoaded = false;
    private boolean femaleLoaded = false;
    /**
     * 0 (PAGE_MALE) or 1 (PAGE_FEMALE) as passed to start; it chooses the channel pair, not the
     * visible tab.
     */
    private int showStatus;

    /**
     * showStatus should be PAGE_MALE or PAGE_FEMALE, since setChannelKeys leaves both channels
     * null for any other value.
     */
    public static void start(Context context, int showStatus)
    {
        Intent intent = new Intent(context, SerialOrEndActivity.class);
        intent.putExtra(EXTRA_SHOW_STATUS, showStatus);
        context.startActivity(intent);
    }

    protected SerialContract.Presenter createBookstorePresenter()
    {
        return new SerialPresenter();
    }

    /**
     * 创建 Mvp Presenter
     */
    @Override
    protected MvpContract.MvpPresenter createPresenter()
    {
        return createBookstorePresenter();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_serialorend;
    }

    /**
     * 初始化参数
     *
     * @param savedInstanceState
     */
    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Expects the activity to have been started through start: getExtras returns null for an
        // intent with no extras, and a missing key reads as 0, which selects the first channel
        // pair.
        showStatus = getIntent().getExtras().getInt(EXTRA_SHOW_STATUS);
        setChannelKeys(showStatus);
    }

    private void setChannelKeys(int showStatus){
        // Status 0 selects the serial pair and 1 the finished pair; each pair holds one key per
        // pager page, male first.
        switch (showStatus){
            case PAGE_MALE:
                maleChannel = "yyzs_serial_male";
                femaleChannel = "yyzs_serial_female";
                break;
            case PAGE_FEMALE:
                maleChannel = "yyzs_book_finished_male";
                femaleChannel = "yyzs_book_finished_female";
                break;
        }
    }

    @Override
    protected void afterCreate()
    {
        // Base setup runs first, then the male page's first template request goes out with the
        // channel chosen in initData.
        super.afterCreate();
        ((SerialContract.Presenter) presenter).refreshTemplates(PAGE_MALE, maleChannel);

    }

    @Override
    protected void getShowKey()
    {
        // On API 21 and later the status bar is made transparent; on 19 and 20, which lack
        // setStatusBarColor, the translucent-status flag is set instead.
        if (Build.VERSION.SDK_INT >= 21)
        {
            getWindow().setStatusBarColor(0);
        }
        else if (Build.VERSION.SDK_INT >= 19)
        {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags = attributes.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // Dark status-bar icons are only available from API 23.
        if (Build.VERSION.SDK_INT >= 23)
        {
            int visibility = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The recyclers must exist before initTabContent, which configures maleRecycler here so
        // the first page is ready when the adapter attaches it.
        List<View> views = new ArrayList<>(2);
        maleRecycler = new ScrollRefreshRecyclerView(this);
        femaleRecycler = new ScrollRefreshRecyclerView(this);
        views.add(maleRecycler);
        views.add(femaleRecycler);
        initTabContent(TAB_MALE);
        updateTabs(TAB_MALE);
        // With two pages and a limit of 2, each page stays within the offscreen range of whichever
        // page is current, so both stay attached once created.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                int tab;
                // Position 0 maps to the male tab and every other position to the female tab; the
                // first visit to page 1 sets up the female list and sends its first request.
                if (position == 0)
                {
                    tab = TAB_MALE;
                }
                else
                {
                    tab = TAB_FEMALE;
                }
                initTabContent(tab);
                updateTabs(tab);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        mViewPager.setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
            {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            @NotNull
            @Override
            public Object instantiateItem(@NotNull ViewGroup container, int position)
            {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object)
            {
                container.removeView(views.get(position));
            }
        });
    }

    private void initTabContent(int tab)
    {

        // Does nothing for a tab that is already set up or for an index other than 0 or 1.
        if (tab == TAB_MALE)
        {
            if (!maleLoaded)
            {
                maleLoaded = true;
                maleAdapter = new GenderListAdapter();
                maleRecycler.setLayoutManager(new LinearLayoutManager(this));

                // Reaching the end of the list asks for the next batch from the male channel;
                // pulling to refresh asks for the first batch again.
                maleRecycler.setOnLoadMoreListener(this::loadMoreMale);
                maleRecycler.setAdapter(maleAdapter);
                maleAdapter.setUserVisibleHint(true);
                maleRecycler.setOnRefreshListener(this::refreshMale);
                maleRecycler.startRefresh();
            }
        }
        else if (tab == TAB_FEMALE)
        {
            // The female list is only set up when its page is first shown, and its first request
            // goes out from this block rather than from afterCreate.
            if (!femaleLoaded)
            {
                femaleLoaded = true;
                femaleAdapter = new GenderListAdapter();
                femaleRecycler.setLayoutManager(new LinearLayoutManager(this));

                femaleRecycler.setOnLoadMoreListener(this::loadMoreFemale);
                femaleRecycler.setAdapter(femaleAdapter);
                femaleAdapter.setUserVisibleHint(true);
                femaleRecycler.setOnRefreshListener(this::refreshFemale);
                femaleRecycler.startRefresh();
                ((SerialContract.Presenter) presenter).refreshTemplates(TAB_FEMALE, femaleChannel);
            }
        }
    }

    private void updateTabs(int tab)
    {
        // getDimension returns pixels, hence COMPLEX_UNIT_PX below; the selected tab gets the
        // size-20 dimension and the other tab the size-16 one.
        float selectedTextSize = getResources().getDimension(R.dimen.common_text_size_20);
        float unselectedTextSize = getResources().getDimension(R.dimen.common_text_size_16);
        int activeColor = getResources().getColor(R.color.common_text_dark);
        int inActiveColor = getResources().getColor(R.color.common_text_light);
        if (tab == TAB_MALE)
        {
            mTabMale.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            mTabMale.setTextColor(activeColor);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabMale.getLayoutParams();
            // The selected title is centred vertically and loses any baseline rule. The other
            // title is aligned to its baseline, so the smaller text lines up with the larger.
            params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            // removeRule exists only from API 17; below that, adding the rule with anchor 0 clears
            // it.
            if (Build.VERSION.SDK_INT >= 17)
            {
                params.removeRule(RelativeLayout.ALIGN_BASELINE);
            }
            else
            {
                params.addRule(RelativeLayout.ALIGN_BASELINE, 0);
            }
            // Reassigning the params makes the layout apply the changed rules.
            mTabMale.setLayoutParams(params);
            mTabFemale.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
            mTabFemale.setTextColor(inActiveColor);
            RelativeLayout.LayoutParams femaleParams = (RelativeLayout.LayoutParams) mTabFemale.getLayoutParams();
            femaleParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            femaleParams.addRule(RelativeLayout.ALIGN_BASELINE, R.id.activity_title_text_male);
            mTabFemale.setLayoutParams(femaleParams);

        }
        else if (tab == TAB_FEMALE)
        {
            mTabFemale.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            mTabFemale.setTextColor(activeColor);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabFemale.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            if (Build.VERSION.SDK_INT >= 17)
            {
                params.removeRule(RelativeLayout.ALIGN_BASELINE);
            }
            else
            {
                params.addRule(RelativeLayout.ALIGN_BASELINE, 0);
            }
            mTabFemale.setLayoutParams(params);
            mTabMale.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
            mTabMale.setTextColor(inActiveColor);
            RelativeLayout.LayoutParams maleParams = (RelativeLayout.LayoutParams) mTabMale.getLayoutParams();
            maleParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            maleParams.addRule(RelativeLayout.ALIGN_BASELINE, R.id.activity_title_text_female);
            mTabMale.setLayoutParams(maleParams);
        }
    }

    /**
     * The PAGE constants equal the TAB constants, so the index sent here matches the tabIndex
     * checked in onTemplatesRefreshed and onTemplatesInserted.
     */
    private void refreshFemale()
    {
        ((SerialContract.Presenter) presenter).refreshTemplates(PAGE_FEMALE, femaleChannel);
    }

    private void loadMoreFemale()
    {
        ((SerialContract.Presenter) presenter).loadMoreTemplates(PAGE_FEMALE, femaleChannel);
    }

    private void refreshMale()
    {
        ((SerialContract.Presenter) presenter).refreshTemplates(PAGE_MALE, maleChannel);
    }

    private void loadMoreMale()
    {
        ((SerialContract.Presenter) presenter).loadMoreTemplates(PAGE_MALE, maleChannel);
    }

    @OnClick(R.id.activity_back_img)
    protected void onBackClick()
    {
        finish();
    }

    /**
     * Ends the refresh and load-more indicators on both lists at once, whichever tab made the
     * request; both recyclers exist from getShowKey onward.
     */
    @Override
    public void stopRefreshing()
    {
        maleRecycler.finishRefresh();
        maleRecycler.finishLoadMore();
        femaleRecycler.finishRefresh();
        femaleRecycler.finishLoadMore();
    }

    @Override
    public void onTemplatesRefreshed(int tabIndex, List<TemplateBase> templateList)
    {
        // Indexes other than 0 or 1 are ignored; the adapter for the given tab is expected to have
        // been created by initTabContent.
        if (tabIndex == TAB_MALE)
        {
            maleRecycler.finishRefresh();
            maleAdapter.refreshTemplateList(templateList);
        }
        else if (tabIndex == TAB_FEMALE)
        {
            femaleRecycler.finishRefresh();
            femaleAdapter.refreshTemplateList(templateList);
        }
    }

    /**
     * Appends a load-more batch to the adapter of the given tab; other indexes are ignored here
     * too.
     */
    @Override
    public void onTemplatesInserted(int tabIndex, List<TemplateBase> templateList)
    {
        if (tabIndex == TAB_MALE)
        {
            maleAdapter.insertTemplateList(templateList);
        }
        else if (tabIndex == TAB_FEMALE)
        {
            femaleAdapter.insertTemplateList(templateList);
        }
    }

    /**
     * Empty results need no action here; the lists keep whatever they already show.
     */
    @Override
    public void onDataEmpty()
    {

    }

    @Override
    protected String getCustomPageName()
    {
        return "library";
    }
    @Override
    protected void onDestroy()
    {
        // An adapter is only created once its tab has been shown, so either one may still be null
        // here.
        if (maleAdapter != null)
        {
            maleAdapter.release();
        }
        if (femaleAdapter != null)
        {
            femaleAdapter.release();
        }
        super.onDestroy();
    }

    @OnClick({R.id.activity_title_text_male, R.id.activity_title_text_female})
    protected void onTabClick(View v)
    {
        int tab;
        // Views other than the two tab titles are ignored.
        switch (v.getId())
        {
            case R.id.activity_title_text_male:
                tab = TAB_MALE;
                break;
            case R.id.activity_title_text_female:
                tab = TAB_FEMALE;
                break;
            default:
                return;
        }
        updateTabs(tab);
        // The tab value doubles as the page index; if the page changes, onPageSelected also runs,
        // which sets up the female list on its first visit.
        mViewPager.setCurrentItem(tab);
    }
}
