/*
 * Shows the template's items as an auto-scrolling banner whose pager and page indicator are built
 * lazily, only once the card is visible to the user. initView prepares the pager and adapter.
 * init() loads the item list, attaches the indicator, starts scrolling and sets the init flag.
 * Both bind methods, and the adapter-state events received after attachment, choose one of three
 * actions: resume scrolling on a pager already built, build it through init(), or stop scrolling
 * while the card is hidden.
 */
package com.ll.fishreader.modulation.view.impl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.support.annotation.Nullable;

import com.ll.fishreader.RxBus;
import com.ll.fishreader.modulation.event.OnAdapterStateChangeEvent;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.protocol.impl.TemplateCard2711;
import com.ll.fishreader.modulation.utils.TemplateUtils;
import com.ll.fishreader.modulation.view.base.ReportContainerBase;
import com.ll.fishreader.modulation.view.support.BannerPagerIndicatorView;
import com.ll.fishreader.modulation.view.support.ModularizedBannerPageAdapter;
import com.ll.fishreader.widget.autoscrollpager.AutoScrollViewPager;
import com.ll.freereader4.R;

import java.util.List;

public class ContainerCard2711 extends ReportContainerBase {

    private AutoScrollViewPager viewPager;
    private BannerPagerIndicatorView bannerPagerIndicatorView;

    private List<TemplateBase> itemTemplateList;

    private ModularizedBannerPageAdapter bannerPageAdapter;

    private TemplateCard2711 templateCard2711;
    private int autoScrollInterval = 3000;

    /**
     * Set by init() and never cleared here, so once it is true, visibility changes only start or
     * stop scrolling instead of reloading the adapter.
     */
    boolean init = false;

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_2711;
    }

    @Override
    public void initView() {
        viewPager = (AutoScrollViewPager) findById(R.id.container_card2711_viewpager);
        bannerPagerIndicatorView = (BannerPagerIndicatorView) findById(R.id.container_card2711_pager_indicator);
        viewPager.setScrollFactor(2.0);
        bannerPageAdapter = new ModularizedBannerPageAdapter(getContext());
    }

    /**
     * Needs initView to have run and itemTemplateList to be set, because it feeds that list to the
     * adapter. The indicator is attached only after the adapter is set, and scrolling restarts
     * from page 0.
     */
    private void init() {
        bannerPageAdapter.setData(itemTemplateList);
        bannerPageAdapter.notifyDataSetChanged();
        viewPager.setAdapter(bannerPageAdapter);
        viewPager.onAdapterSet();
        bannerPagerIndicatorView.attach(viewPager);
        viewPager.setCurrentItem(0);
        viewPager.startAutoScroll(autoScrollInterval);
        init = true;
    }

    @Override
    public void initBind(TemplateBase base, int position) {
        templateCard2711 = (TemplateCard2711) base;
        itemTemplateList = base.getItems();
        // A card bound while off screen stays unbuilt; a later visibility event or bindView calls
        // init() instead.
        if (templateCard2711.isLocalIsVisibleToUser()) {
            init();
        }
    }

    @Override
    public void bindView(TemplateBase base, int position) {
        // Compared against the previous template before the field is overwritten; only an
        // identical template on a pager already built skips the reload.
        boolean isSame = TemplateUtils.isSame(templateCard2711, base);
        templateCard2711 = (TemplateCard2711) base;
        itemTemplateList = base.getItems();
        if (templateCard2711.isLocalIsVisibleToUser()) {
            if (isSame && init) {
                viewPager.startAutoScroll(autoScrollInterval);
            } else {
                init();
            }
        } else {
            viewPager.stopAutoScroll();
        }
    }

    @Override
    @Nullable
    public TemplateBase getTemplate() {
        return templateCard2711;
    }

    @Override
    public void onViewAttachedToWindow(TemplateBase base) {
        super.onViewAttachedToWindow(base);
        if (base == null) {
            return;
        }
        // Handles state events keyed by this template's adapter hash code on the main thread,
        // because the handler touches views. A hide event before init() has run is ignored, since
        // nothing is scrolling yet.
        addDisposable(RxBus.getInstance().toObservable(base.getLocalAdapterHashCode(), OnAdapterStateChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<OnAdapterStateChangeEvent>) event -> {
                    if (event.isVisibleToUser) {
                        if (init) {
                            viewPager.startAutoScroll(autoScrollInterval);
                        } else {
                            init();
                        }
                    } else {
                        if (init) {
                            viewPager.stopAutoScroll();
                        }
                    }
                }));
    }
}
