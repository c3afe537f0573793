/*
 * Shows past queries as a list, newest first, reversed from the oldest-first order in the
 * "search_history" argument. Taps and the clear button are passed to the hosting activity through
 * OnHistoryListener, captured in onAttach. The fragment itself neither searches nor deletes
 * anything. The arguments must hold that list before the view is created.
 */
package com.ll.fishreader.booksearch.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ll.fishreader.booksearch.adapter.holder.SearchHistoryHolder;
import com.ll.fishreader.ui.base.BaseFragment;
import com.ll.fishreader.ui.base.adapter.BaseAdapter;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The past queries from the arguments ("search_history", oldest first), shown newest first. A
 * tap searches again and the clear button empties the history, both through the hosting
 * activity, which must be an OnHistoryListener.
 */
public class SearchHistoryFragment extends BaseFragment {
    private OnHistoryListener listener;
    private final BaseAdapter<String> historyAdapter = new BaseAdapter<String>() {
        @Override
        protected BaseItemHolder<String> createViewHolder(int viewType) {
            return new SearchHistoryHolder();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_history;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time if the host does not implement
        // OnHistoryListener, not later on a tap.
        listener = (OnHistoryListener) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Copying first means reversing leaves the list in the arguments unchanged. For example,
        // ["a", "b", "c"] is shown as c, b, a.
        ArrayList<String> history = new ArrayList<>(getArguments().getStringArrayList("search_history"));
        Collections.reverse(history);
        historyAdapter.refreshItems(history);
        // position counts in the reversed list, so 0 is the newest query; keyWord is that row's
        // text.
        historyAdapter.setOnItemClickListener((v, position) ->
                listener.onHistoryClick(position, historyAdapter.getItem(position)));
        RecyclerView historyRv = view.findViewById(R.id.search_history_rv);
        historyRv.setLayoutManager(new LinearLayoutManager(getContext()));
        historyRv.setAdapter(historyAdapter);
        // Clearing is left to the listener; this fragment does not empty its own adapter.
        view.findViewById(R.id.search_history_clear_tv).setOnClickListener(v -> listener.onHistoryClear());
    }

    public interface OnHistoryListener {
        void onHistoryClick(int position, String keyWord);

        void onHistoryClear();
    }
}
