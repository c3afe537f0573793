/*
 * While started, every READ_MINUTES minutes it asks the server to credit a logged-in user a coin
 * reward and then plays a Lottie coin animation that hides after SHOW_MILLIS. resume starts the
 * interval timer and pause disposes it, so callers pair them with the screen's own resume and
 * pause. release also cancels a hide that is still pending.
 */
package com.ll.fishreader.model.local;

import android.app.Activity;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.ll.fishreader.login.LoginManager;
import com.ll.fishreader.model.remote.BookRepository;
import com.ll.fishreader.utils.Logger;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Reading earns coins: every READ_MINUTES minutes the reader stays in front, a logged-in user
 * is credited a coin reward and the coin animation shows over the page. The timer runs only
 * between resume() and pause().
 */
public class CoinHelper {
    private static final long READ_MINUTES = 5;
    private static final long SHOW_MILLIS = 2000;

    private final Activity activity;
    private final LottieAnimationView coinView;
    private final CompositeDisposable disposables;
    private final Runnable hideCoin = this::hideCoin;
    private Disposable timer;

    public CoinHelper(Activity activity, LottieAnimationView coinView, CompositeDisposable disposables, String bookId) {
        this.activity = activity;
        this.coinView = coinView;
        this.disposables = disposables;
    }

    public void resume() {
        // Disposing any running timer first keeps a second resume from leaving two timers ticking.
        pause();
        // The first tick comes after 5 minutes, then every 5. Ticks while logged out are dropped,
        // and a failed claim is logged and turned into an empty completion, so one error does not
        // end the interval.
        timer = Observable.interval(READ_MINUTES, READ_MINUTES, TimeUnit.MINUTES)
                .filter(tick -> LoginManager.getInstance().isLogin())
                .flatMapMaybe(tick -> BookRepository.getInstance().claimCoinReward().subscribeOn(Schedulers.io())
                        .doOnError(Logger::e).toMaybe().onErrorComplete())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showCoin(), Logger::e);
        // Adding it to the shared container lets the owner stop the timer by clearing that
        // container; a null container is allowed.
        if (disposables != null) {
            disposables.add(timer);
        }
    }

    public void pause() {
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
    }

    public void release() {
        pause();
        // Removes a queued hideCoin so it does not run on the view after release.
        coinView.removeCallbacks(hideCoin);
    }

    private void showCoin() {
        // No animation is shown once the activity is closing.
        if (activity.isFinishing()) return;
        coinView.setVisibility(View.VISIBLE);
        coinView.playAnimation();
        coinView.postDelayed(hideCoin, SHOW_MILLIS);
    }

    private void hideCoin() {
        coinView.setVisibility(View.GONE);
    }
}
