/*
 * Shows a list of search result books in a vertical RecyclerView and reports taps on them. The
 * list is handed in through setResults before initData runs, because initData builds the adapter
 * and fills it once from that field. A later setResults call does not refresh the adapter. Tapping
 * a row opens the book detail screen for that book's id. It then logs a click event with the id,
 * the optional page id from setCurPageId, and the row's 1-based position.
 */
package com.ll.fishreader.booksearch.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.ll.fishreader.App;
import com.ll.fishreader.bookdetail.activity.BookDetailActivity;
import com.ll.fishreader.booksearch.adapter.SearchResultAdapter;
import com.ll.fishreader.booksearch.presenter.SearchResultPresenter;
import com.ll.fishreader.booksearch.presenter.contract.SearchResultContract;
import com.ll.fishreader.model.bean.SearchResultBook;
import com.ll.fishreader.ui.base.BaseMVPFragment;
import com.ll.fishreader.ui.base.MvpContract;
import com.ll.fishreader.utils.ReportUtils;
import com.ll.freereader4.R;

import java.util.HashMap;
import java.util.List;

public class SearchResultFragment extends BaseMVPFragment
        implements SearchResultContract.SearchResultView {
    @BindView(R.id.search_result_rv)
    RecyclerView mSearchResultRv;

    /**
     * Created in initAdapter. initWidgets dereferences it, so it needs initData to have run first.
     */
    private SearchResultAdapter adapter;
    /**
     * Read only once, by initData; replacing it afterwards does not change what is shown.
     */
    private List<SearchResultBook> results;

    private String curPageId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected MvpContract.MvpPresenter getShowKey() {
        // Builds a new SearchResultPresenter on each call rather than reusing one.
        return createPresenter();
    }

    protected SearchResultContract.SearchResultPresenter createPresenter() {
        return new SearchResultPresenter();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
    }

    @Override
    protected void initWidgets() {
        this.adapter.setOnItemClickListener((view, position) -> {
            onItemClicked(view, position);
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        this.initAdapter();
        // Passes whatever list setResults stored, including null if it was never called.
        this.adapter.refreshItems(results);
    }

    private void initAdapter() {
        this.adapter = new SearchResultAdapter();
        // Anonymous subclass that always allows vertical scrolling.
        this.mSearchResultRv.setLayoutManager(new LinearLayoutManager(this.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        this.mSearchResultRv.setAdapter(this.adapter);
    }

    private void onItemClicked(View view, int position) {
        BookDetailActivity.start(this.getContext(), this.adapter.getItem(position).getId());
        HashMap<String, String> args = new HashMap<>();
        args.put("attr", this.adapter.getItem(position).getId());
        // The page id is optional, so the key is left out entirely when none was set.
        if (this.curPageId != null) {
            args.put("curpage_id", this.curPageId);
        }

        // The adapter position is 0-based and the report is 1-based, so the first row (position 0)
        // is sent as "1".
        args.put("p2", String.valueOf(position + 1));
        ReportUtils.count(App.getContext(), "search_res_0_click", args);
    }

    public void setResults(List<SearchResultBook> results) {
        this.results = results;
    }

    public void setCurPageId(String curPageId) {
        this.curPageId = curPageId;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onComplete() {
    }
}
