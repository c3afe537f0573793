/*
 * Keeps a small queue of fetched search-result ads and turns them into ad card views on demand.
 * Building a generator starts a fetch right away: loadAds asks the repository for as many ads as
 * the queue lacks, on an IO thread, and adds the results to the queue on the main thread.
 * obtainView takes one ad from the queue, binds it into a SearchResultAdView along with the
 * current activity reference and book id, and starts another fetch every time. The activity
 * reference and book id should be set before obtainView, because they are copied into each new
 * view. release cancels fetches that are still pending.
 */
package com.ll.fishreader.pangolin.searchAd;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ll.fishreader.pangolin.searchAd.data.SearchAdRepository;
import com.ll.fishreader.pangolin.searchAd.searchResultAd.SearchResultAd;
import com.ll.fishreader.pangolin.searchAd.view.SearchResultAdView;
import com.ll.fishreader.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SearchAdViewGenerator {

    private static final int MAX_CACHE_SIZE = 2;
    private ConcurrentLinkedQueue<SearchResultAd> adCache = new ConcurrentLinkedQueue<SearchResultAd>() {
        // Through add, a queue that already holds MAX_CACHE_SIZE ads drops its oldest ad (the
        // head) before appending, so adding a third ad leaves the newest two.
        @Override
        public boolean add(SearchResultAd o) {
            return addLimited(o);
        }

        public boolean addLimited(SearchResultAd o) {
            if (size() >= MAX_CACHE_SIZE) {
                poll();
            }
            return super.add(o);
        }
    };
    private SearchAdRepository repository = new SearchAdRepository();
    /**
     * Holds the disposable of every fetch started by loadAds, so release can cancel them all at
     * once.
     */
    private io.reactivex.disposables.CompositeDisposable subscriptions;
    private WeakReference<Activity> activityRef;
    private String bookId;

    SearchAdViewGenerator() {
        subscriptions = new io.reactivex.disposables.CompositeDisposable();
        loadAds();
    }

    private void loadAds() {
        // Asks only for the missing ads: with an empty queue this requests 2, and with one ad
        // queued it requests 1.
        int diff = MAX_CACHE_SIZE - adCache.size();
        repository
                .fetchAds(diff)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<SearchResultAd>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the fetch here lets release() cancel it before its result
                        // arrives.
                        subscriptions.add(d);
                    }

                    @Override
                    public void onSuccess(List<SearchResultAd> value) {
                        cacheAds(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch is only logged and the queue stays as it was; the next
                        // obtainView call starts another fetch.
                        Logger.e("SearchAdViewGenerator", "error fetching Qihoo search AD result!", e);
                    }


                    void cacheAds(List<SearchResultAd> value) {
                        adCache.addAll(value);
                    }
                });
    }

    /**
     * Returns null when no ad is queued, and that call still starts a fetch so a later call can
     * succeed. darkMode is unboxed in bind, so it must not be null.
     */
    View obtainView(Context context, Boolean darkMode) {
        View view = null;
        SearchResultAd ad = adCache.poll();
        if (ad == null) {
            loadAds();
        } else {
            SearchResultAdView adView = new SearchResultAdView(context);
            adView.bind(ad, darkMode);
            adView.setActivityRef(activityRef);
            adView.setBookId(bookId);
            view = adView;

            //每次使用后，都刷下Cache
            loadAds();
        }
        return view;
    }

    public void release() {
        // clear() disposes the registered fetches but keeps the container usable, so later loadAds
        // calls can still register new fetches.
        subscriptions.clear();
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setActivityRef(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }
}
