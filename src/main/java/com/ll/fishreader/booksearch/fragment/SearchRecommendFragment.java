/*
 * Shows the search screen's opening page: a flow of hot-word chips and a list of recommended
 * books, both built from one SearchRecommend answer. onViewCreated sets up the list. It then
 * either redraws from the cached recommend field or requests the answer from SearchApi on an io
 * thread and draws it on the main thread. showRecommend rebuilds both views from that field. Taps
 * on a chip or a book pass a keyword to the listener, so setOnRecommendListener must be called
 * before the user can tap. The request's Disposable is kept so onDestroyView can stop a load still
 * in flight.
 */
package com.ll.fishreader.booksearch.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ll.fishreader.bookdetail.widget.FlowLayout;
import com.ll.fishreader.booksearch.adapter.holder.RecommendBookHolder;
import com.ll.fishreader.booksearch.bean.RecommendBook;
import com.ll.fishreader.booksearch.bean.SearchRecommend;
import com.ll.fishreader.booksearch.model.remote.SearchApi;
import com.ll.fishreader.booksearch.widget.HotWordView;
import com.ll.fishreader.net.api.ApiClientFactory;
import com.ll.fishreader.net.api.ApiResponse;
import com.ll.fishreader.ui.base.BaseFragment;
import com.ll.fishreader.ui.base.adapter.BaseAdapter;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.freereader4.R;

/**
 * The search screen's opening page: hot words and recommended books from the server, loaded once.
 * Tapping a hot word or a book searches for it through the OnRecommendListener.
 */
public class SearchRecommendFragment extends BaseFragment {
    private OnRecommendListener listener;
    /**
     * Cached answer that outlives the view, so a view recreated after onDestroyView redraws from
     * it without a new request.
     */
    private SearchRecommend recommend;
    /**
     * The pending load, or null when the cached answer was drawn instead.
     */
    private Disposable loading;
    private FlowLayout hotWordsFl;
    /**
     * One adapter for the fragment's whole life, attached to each new RecyclerView; every row is a
     * RecommendBookHolder.
     */
    private final BaseAdapter<RecommendBook> bookAdapter = new BaseAdapter<RecommendBook>() {
        @Override
        protected BaseItemHolder<RecommendBook> createViewHolder(int viewType) {
            return new RecommendBookHolder();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_recommend;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hotWordsFl = view.findViewById(R.id.search_recommend_hot_words_fl);
        RecyclerView booksRv = view.findViewById(R.id.search_recommend_books_rv);
        booksRv.setLayoutManager(new LinearLayoutManager(getContext()));
        booksRv.setAdapter(bookAdapter);
        // A book tap uses the book's title as the keyword, looked up by adapter position at tap
        // time.
        bookAdapter.setOnItemClickListener((v, position) ->
                listener.onRecommendClick(bookAdapter.getItem(position).getTitle()));
        if (recommend != null) {
            showRecommend();
        } else {
            // Runs only when nothing is cached: getData unwraps the ApiResponse, the call runs on
            // the io scheduler, and the result arrives on the main thread, where views may be
            // touched. On failure nothing is drawn and recommend stays null, so the next view
            // creation requests it again.
            loading = ApiClientFactory.getInstance().create(SearchApi.class).getRecommend()
                    .map(ApiResponse::getData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        recommend = data;
                        showRecommend();
                    }, e -> {
                    });
        }
    }

    private void showRecommend() {
        // Clears old chips first so calling this twice on the same view does not add each word
        // twice.
        hotWordsFl.removeAllViews();
        for (String word : recommend.getHotWords()) {
            HotWordView hotWordView = new HotWordView(getContext());
            hotWordView.setIcon(R.drawable.ic_search_hot_word);
            hotWordView.setText(word);
            // Each chip's lambda captures its own loop word, so the tap sends that word.
            hotWordView.setOnClickListener(v -> listener.onRecommendClick(word));
            hotWordsFl.addView(hotWordView);
        }
        bookAdapter.refreshItems(recommend.getBooks());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // loading is null when the view was drawn from the cache, since no request was made.
        if (loading != null) {
            loading.dispose();
        }
    }

    public void setOnRecommendListener(OnRecommendListener listener) {
        this.listener = listener;
    }

    public interface OnRecommendListener {
        void onRecommendClick(String keyWord);
    }
}
