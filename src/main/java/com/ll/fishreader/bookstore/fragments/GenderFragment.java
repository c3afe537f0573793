/*
 * Shows one gender page of the book store as a refreshable, endlessly loading template list, for
 * the gender read from its arguments. Pull to refresh and load more go to the presenter, which
 * answers through showTemplates to replace the list, appendTemplates to add to it, or onError. The
 * first time the page becomes visible it starts one automatic refresh. It also plays its part for
 * the host: it scrolls to the top when its own tab is tapped again, and it attaches a scroll
 * listener whether the listener comes before or after the list exists.
 */
package com.ll.fishreader.bookstore.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.ll.fishreader.bookstore.adapter.GenderListAdapter;
import com.ll.fishreader.bookstore.presenter.GenderPresenter;
import com.ll.fishreader.bookstore.contract.GenderContract;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.ui.base.BaseMVPFragment;
import com.ll.fishreader.ui.base.MvpContract;
import com.ll.fishreader.utils.ReportUtils;
import com.ll.fishreader.widget.refresh.ScrollRefreshRecyclerView;
import com.ll.freereader4.R;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GenderFragment extends BaseMVPFragment<GenderContract.Presenter> implements GenderContract.View,
        BookStoreFragment.TabChangeListener, BookStoreFragment.ScrollRegistrar {
    private static final String KEY_GENDER = "gender";
    @BindView(R.id.fragment_book_store_gender_rv)
    ScrollRefreshRecyclerView refreshLayout;
    private GenderListAdapter adapter;
    /**
     * Stays 1 unless the arguments hold another value; 1 and 2 match BookStoreFragment.TAB_MALE
     * and TAB_FEMALE.
     */
    private int gender = 1;
    private RecyclerView.OnScrollListener scrollListener;
    private BookStoreFragment.RefreshCallback refreshCallback;
    /**
     * Cleared the first time the page becomes visible, so the automatic refresh in
     * setUserVisibleHint happens only once.
     */
    private boolean firstLoad = true;

    /**
     * Maps gender 1 and 2 to the page key used as curpage_id in reports; any other gender gets no
     * key text.
     */
    private String getPageKey() {
        String pageKey = "";
        switch (gender) {
            case 1:
                pageKey = "男生";
                break;
            case 2:
                pageKey = "女生";
                break;
        }
        return pageKey;
    }

    private void requestRefresh() {

        // The start callback goes out before the request, so the host sees start before the end
        // that showTemplates or onError sends.
        if (refreshCallback != null) {
            refreshCallback.onRefreshStart();
        }
        presenter.refreshTemplates(gender);
    }

    private void requestLoadMore() {
        presenter.loadMoreTemplates(gender);
    }

    public static GenderFragment newInstance(int gender) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GENDER, gender);
        GenderFragment fragment = new GenderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the refresh indicator as soon as the presenter is set up.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        refreshLayout.startRefresh();
    }

    protected GenderContract.Presenter newPresenter() {
        return new GenderPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_store_gender;
    }

    @Override
    protected void reportShow() {
        super.reportShow();
        // Records this page as the current store category in a shared static, which
        // BookStoreFragment's float widget click reports.
        ReportUtils.sCurrentBookStoreCategory = getPageKey();
    }

    @Override
    protected MvpContract.MvpPresenter getShowKey() {
        return newPresenter();
    }

    /**
     * Acts only when this page is visible and the tapped tab is its own. For example, index 2 on
     * the page built with gender 2 scrolls the list to the top, while index 0 or 1 is ignored.
     */
    @Override
    public void onTabChanged(int index) {
        if (!isUserVisible() || index != gender) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.getRecyclerView().scrollToPosition(0);
        }
    }

    @Override
    public void addScrollListener(RecyclerView.OnScrollListener scrollListener) {
        // The listener is stored so initData can attach it if the list is not built yet, and
        // attached now if it is.
        this.scrollListener = scrollListener;
        if (refreshLayout != null && scrollListener != null) {
            refreshLayout.getRecyclerView().addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void setRefreshCallback(BookStoreFragment.RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    @Override
    protected void addParams(@NotNull HashMap params) {
        params.put("curpage_id", getPageKey());
    }

    @Override
    public void showTemplates(List<TemplateBase> data) {
        // Ends both indicators, since a replacing load can answer either a pull refresh or the
        // first load.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        adapter.refreshTemplateList(data);
        if (refreshCallback != null) {
            refreshCallback.onRefreshEnd();
        }
    }

    @Override
    protected void addShowParams(@NonNull HashMap params) {
        params.put("curpage_id", getPageKey());
    }

    @Override
    public void appendTemplates(List<TemplateBase> data) {
        // Only the load-more indicator ends here, and the refresh callback is not told, because
        // this answers load more rather than a refresh.
        refreshLayout.finishLoadMore();
        adapter.insertTemplateList(data);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError() {
        // Ends both indicators and the host's refresh callback, so nothing stays spinning after a
        // failure.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.showError();
        if (refreshCallback != null) {
            refreshCallback.onRefreshEnd();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // gender is read before the adapter and listeners are set up, since getPageKey and the
            // requests all use it.
            gender = arguments.getInt(KEY_GENDER, 1);
        }
        adapter = new GenderListAdapter();
        refreshLayout.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout.setOnLoadMoreListener(this::requestLoadMore);
        refreshLayout.setAdapter(adapter);
        adapter.setUserVisibleHint(isUserVisible());
        refreshLayout.setOnRefreshListener(() -> this.requestRefresh());
        // Attaches a scroll listener that arrived before the list existed.
        if (scrollListener != null) {
            refreshLayout.getRecyclerView().addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hint that arrived before the list was built is applied now.
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before initData the adapter is null, so an early hint is only kept by the base class and
        // applied again in onResume.
        if (adapter != null) {
            adapter.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser && firstLoad) {
                firstLoad = false;
                refreshLayout.startRefresh();
                presenter.refreshTemplates(gender);
            }
        }
    }

}
