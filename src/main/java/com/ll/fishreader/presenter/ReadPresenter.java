/*
 * Backs the reader screen with a free-ad countdown, reward-video handling and read history sync.
 * attachView wires everything: a periodic timer that clears ProgressStore's active flag, a history
 * sync, and RxBus listeners for FreeAdReward and LoginEvent, then starts the countdown when the
 * user is logged in. A finished reward video leads to a coin or free-ad claim; without login the
 * scene number is put into the login dialog's extras, and a LoginEvent with extras is routed
 * through handleRewardScene. chapterSubscription holds the running countdown; startCountdown
 * disposes any earlier one and detachView disposes the last.
 */
package com.ll.fishreader.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;

import com.ll.fishreader.App;
import com.ll.fishreader.RxBus;
import com.ll.fishreader.bookdetail.model.bean.BookDetailBean;
import com.ll.fishreader.bookdetail.model.remote.BookDetailRepository;
import com.ll.fishreader.login.LoginManager;
import com.ll.fishreader.login.event.LoginEvent;
import com.ll.fishreader.login.ui.dialog.LoginDialog;
import com.ll.fishreader.model.bean.BookChapterBean;
import com.ll.fishreader.model.bean.ReadTimeRange;
import com.ll.fishreader.model.local.ProgressStore;
import com.ll.fishreader.model.remote.BookRepository;
import com.ll.fishreader.pangolin.AdManager;
import com.ll.fishreader.pangolin.tt.FreeAdReward;
import com.ll.fishreader.contract.ReadContract;
import com.ll.fishreader.reader.ReaderManager;
import com.ll.fishreader.reader.data.repository.ReaderHistoryRepository;
import com.ll.fishreader.reader.ad.bean.ReaderAd;
import com.ll.fishreader.ui.base.BasePresenter;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.utils.ResultMapper;
import com.ll.fishreader.utils.ToastUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ReadPresenter extends BasePresenter<ReadContract.ReadView> implements ReadContract.ReadPresenter {
    private static final String TAG = "ReadPresenter";

    private Disposable subscription;
    /**
     * The countdown currently on screen; startCountdown disposes it before replacing it, so two
     * countdowns do not update the view at once.
     */
    private Disposable chapterSubscription;

    private static boolean isPositive(Long seconds) {
        return seconds > 0;
    }

    private static Long subtract(Long seconds, Long number) {
        return seconds - number;
    }

    private static ObservableSource<Long> countdownTimer(Long seconds) {
        // Counts down once per second, starting immediately: for 3, interval emits 0, 1, 2, the
        // map turns them into 3, 2, 1, and take then completes the stream.
        return Observable.interval(0L, 1L, TimeUnit.SECONDS).take(seconds).map(number -> subtract(seconds, number));
    }

    private static Long secondsLeft(ReadTimeRange range) {
        Date expire = range.getExpireTime();
        Date now = range.getCurrentTime();
        // Whole seconds of free-ad time left, truncated: an expiry 90,500 ms after now gives 90. A
        // missing date, or now at or after the expiry, gives -1, which isPositive then filters
        // out.
        return expire != null && now != null && now.before(expire) ? (expire.getTime() - now.getTime()) / 1000 : -1;
    }

    private void updateCountdown(Long seconds) {
        view.showChapter(seconds);
    }

    private void handleCountdownError(Throwable error) {
        view.showChapter(-1);
        Logger.e(TAG, error);
    }

    /**
     * Claims the free-ad reward; on success it shows the amount with scene 3 when the ad's amount
     * is positive, then restarts the countdown from freshly loaded free-ad time. Errors are shown
     * as a toast.
     */
    private void grantAdReward() {
        BookRepository
                .getInstance()
                .claimFreeAdReward()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                ReaderAd ad = ReaderManager.getInstance().getFreeAdRewardAd();

                if (ad != null && ad.getAmount() > 0) {
                    view.showReadPage(ad.getAmount(), 3);
                }

                startCountdown();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

        });
    }

    /**
     * Claims the coin reward and, on success, shows the coin ad's amount with scene 1 when it is
     * positive; unlike grantAdReward, it does not restart the countdown.
     */
    private void checkUnreadChapters() {
        BookRepository.getInstance().claimCoinReward().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                ReaderAd ad = ReaderManager.getInstance().getCoinRewardAd();

                if (ad != null && ad.getAmount() > 0) {
                    view.showReadPage(ad.getAmount(), 1);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

        });
    }

    /**
     * Stamps the requested source onto every chapter before the detail reaches the view.
     */
    private static void setSource(String source, BookDetailBean detail) {
        for (BookChapterBean chapter : detail.getChapters()) {
            chapter.setSource(source);
        }
    }

    private void handleRewardScene(Bundle rewardScene) {
        if (rewardScene == null) {
            return;
        }

        // Bundle.getInt returns 0 for a missing key, which matches neither scene, so nothing
        // happens.
        int scene = rewardScene.getInt("reward_video_scene");
        if (scene == 3) {
            grantAdReward();
        } else if (scene == 1) {
            checkUnreadChapters();
        }
    }

    private void onAdReward(FreeAdReward reward) {
        // Type 1 leads to the coin claim and type 3 to the free-ad claim, and each goes ahead only
        // at state 3. Without login, the matching scene number goes into the login dialog's
        // extras, so a LoginEvent carrying those extras is routed back to the same claim.
        if (reward.getType() == 1) {
            if (reward.getState() != 3) {
                return;
            }

            if (LoginManager.getInstance().isLogin()) {
                checkUnreadChapters();
            } else {
                ToastUtils.show("\u767b\u5f55\u9886\u53d6\u9c7c\u5e01\u5956\u52b1\u54e6\uff01");

                Bundle bundle = new Bundle();
                bundle.putInt("reward_video_scene", 1);
                LoginDialog.Builder builder = new LoginDialog.Builder();
                LoginDialog loginDialog = builder.setExtras(bundle).build();
                LoginManager.startLogin(App.getContext(), loginDialog);
            }
        } else if (reward.getType() == 3) {
            if (reward.getState() != 3) {
                return;
            }

            if (LoginManager.getInstance().isLogin()) {
                grantAdReward();
            } else {
                ToastUtils.show("\u767b\u5f55\u9886\u53d6\u514d\u5e7f\u544a\u5956\u52b1\u54e6\uff01");

                Bundle bundle = new Bundle();
                bundle.putInt("reward_video_scene", 3);
                LoginDialog.Builder builder = new LoginDialog.Builder();
                LoginDialog loginDialog = builder.setExtras(bundle).build();
                LoginManager.startLogin(App.getContext(), loginDialog);
            }
        }
    }

    private void onLogin(LoginEvent event) {
        // A LoginEvent with extras resumes a pending reward claim; a plain login only starts the
        // countdown.
        if (event.getExtras() != null) {
            handleRewardScene(event.getExtras());
        } else {
            startCountdown();
        }
    }

    private void onBookDetail(BookDetailBean detail) {
        view.showChapters(detail.getChapters(), detail.getSource(), detail.getCurrentChapter());
    }

    private void hideCountdown() {
        view.showChapter(-1);
    }

    /**
     * Ignores the tick count; every tick clears the active flag in ProgressStore.
     */
    private static void resetAdConfig(Long mins) {
        ProgressStore.getInstance().setActive(false);
    }

    private static void logReadError(Throwable error) {
        Logger.e(TAG, error);
    }

    /**
     * The chain loads the free-ad time, converts it to seconds left, drops values not above zero,
     * then ticks down each second. When no time is left the Maybe is empty, so the completion
     * handler hideCountdown runs and the view gets -1, just as when the countdown ends or fails.
     */
    private Disposable startCountdown() {
        if (chapterSubscription != null) {
            chapterSubscription.dispose();
        }

        return chapterSubscription = BookRepository.getInstance().loadFreeAdTime()
                .map(ReadPresenter::secondsLeft)
                .filter(ReadPresenter::isPositive)
                .flatMapObservable(ReadPresenter::countdownTimer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateCountdown, this::handleCountdownError, this::hideCountdown);
    }

    @Override
    public void attachView(ReadContract.ReadView readReadView) {
        super.attachView(readReadView);

        // interval uses the duration as both the first delay and the period, so the first tick
        // comes only after one full duration, and the duration is read once here. Ticks arrive on
        // RxJava's computation scheduler, not the main thread.
        addSubscription(Observable.interval(ProgressStore.getInstance().getDurationMinutes(), TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .subscribe(ReadPresenter::resetAdConfig, ReadPresenter::logReadError));

        // Syncs read history once per attach; success needs no action and errors are only logged.
        addSubscription(ReaderHistoryRepository.getInstance().syncReadHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> { }, ReadPresenter::logReadError));

        addSubscription(RxBus.getInstance()
                .toObservable(FreeAdReward.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAdReward));

        addSubscription(RxBus.getInstance()
                .toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLogin));

        if (LoginManager.getInstance().isLogin()) {
            // The countdown is also kept in chapterSubscription, so a later startCountdown can
            // replace it.
            addSubscription(startCountdown());
        } else {
            // Without login, ads are switched off through AdManager and no countdown starts.
            AdManager.getInstance().setEnabled(false, null);
        }
    }

    @Override
    public void saveReadProgress(String id, String source, String chapter, String part) {
        // Loads book detail for the given chapter position, stamps the source onto its chapters,
        // passes it through ResultMapper.transform and sends it to view.showChapters; errors are
        // only logged.
        addSubscription(BookDetailRepository.getInstance()
                .loadBookDetail(id, source, chapter, part)
                .doOnSuccess(detail -> setSource(source, detail))
                .compose(ResultMapper::transform)
                .subscribe(this::onBookDetail, Logger::e));
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposes the countdown here as well, since a countdown started from grantAdReward or
        // onLogin is held only in chapterSubscription.
        if (chapterSubscription != null) {
            chapterSubscription.dispose();
        }
    }
}
