package com.ll.fishreader.presenter;

import a.a.a.b.a_2;
import a.a.ab;
import a.a.ag;
import a.a.an;
import a.a.c.c_2;
import a.a.m.b_2;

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
import com.ll.fishreader.reader.model.bean.ReaderAd;
import com.ll.fishreader.ui.base.BasePresenter;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.utils.ResultMapper;
import com.ll.fishreader.utils.ToastUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Reading screen presenter: runs the free-ad countdown, claims coin and ad rewards from reward
 * events or after login, and syncs reading history.
 */
public class ReadPresenter extends BasePresenter<ReadContract.ReadView> implements ReadContract.ReadPresenter {
    private static final String TAG = "ReadPresenter";

    private c_2 subscription;
    /**
     * The running countdown. startCountdown disposes it before replacing it, so only one countdown
     * updates the view.
     */
    private c_2 chapterSubscription;

    /**
     * The argument is unboxed, so a null Long throws NullPointerException.
     */
    private static boolean isPositive(Long seconds) {
        return seconds > 0;
    }

    private static Long subtract(Long seconds, Long number) {
        return seconds - number;
    }

    /**
     * Each incoming value n becomes seconds - n; with seconds = 5, values 0, 1, 2 give 5, 4, 3.
     */
    private static ag countdownTimer(Long seconds) {
        return ab.a(0L, 1L, TimeUnit.SECONDS).f(seconds).v(number -> subtract(seconds, number));
    }

    /**
     * Whole seconds until expiry, truncated: 90 500 ms left gives 90. Returns -1 if either date is
     * missing or now is not before expire; isPositive rejects that, and 0 as well.
     */
    private static Long secondsLeft(ReadTimeRange range) {
        Date expire = range.getExpireTime();
        Date now = range.getCurrentTime();
        return expire != null && now != null && now.before(expire) ? (expire.getTime() - now.getTime()) / 1000 : -1;
    }

    private void updateCountdown(Long seconds) {
        view.showChapter(seconds);
    }

    private void handleCountdownError(Throwable error) {
        // -1 is the same value hideCountdown sends.
        view.showChapter(-1);
        Logger.error(TAG, error);
    }

    /**
     * Claims the free-ad reward (scene 3). On success it shows a positive amount with type 3, then
     * restarts the countdown from freshly loaded free-ad time.
     */
    private void grantAdReward() {
        BookRepository
                .getInstance()
                .claimFreeAdReward()
                .b(b_2.b())
                .a(a_2.a()).a(new an<Object>() {
            @Override
            public void b_(Object o) {
                ReaderAd ad = ReaderManager.getInstance().getFreeAdReward();

                if (ad != null && ad.getAmount() > 0) {
                    view.showReadPage(ad.getAmount(), 3);
                }

                startCountdown();
            }

            @Override
            public void a(Throwable e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void a(c_2 d) {
                addSubscription(d);
            }

        });
    }

    /**
     * Claims the coin reward (scene 1) and shows a positive amount with type 1. Unlike the ad
     * reward, the countdown is not restarted.
     */
    private void checkUnreadChapters() {
        BookRepository.getInstance().claimCoinReward().b(b_2.b()).a(a_2.a()).a(new an<Object>() {
            @Override
            public void b_(Object o) {
                ReaderAd ad = ReaderManager.getInstance().getCoinReward();

                if (ad != null && ad.getAmount() > 0) {
                    view.showReadPage(ad.getAmount(), 1);
                }
            }

            @Override
            public void a(Throwable e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void a(c_2 d) {
                addSubscription(d);
            }

        });
    }

    private static void setSource(String source, BookDetailBean detail) {
        for (BookChapterBean chapter : detail.getChapters()) {
            chapter.setSource(source);
        }
    }

    /**
     * Resumes a claim that was deferred until login. The key matches the bundle built in
     * onAdReward. Bundle.getInt returns 0 for a missing key, and 0 or any value other than 1 or 3
     * is ignored.
     */
    private void handleRewardScene(Bundle rewardScene) {
        if (rewardScene == null) {
            return;
        }

        int scene = rewardScene.getInt("reward_video_scene");
        if (scene == 3) {
            grantAdReward();
        } else if (scene == 1) {
            checkUnreadChapters();
        }
    }

    /**
     * Only status 3 proceeds. A logged-out user gets a toast and a login dialog whose extras carry
     * the scene, so onLogin can finish the same claim.
     */
    private void onAdReward(FreeAdReward reward) {
        if (reward.getScene() == 1) {
            if (reward.getStatus() != 3) {
                return;
            }

            if (LoginManager.getInstance().isLoggedIn()) {
                checkUnreadChapters();
            } else {
                ToastUtils.show("\u767b\u5f55\u9886\u53d6\u9c7c\u5e01\u5956\u52b1\u54e6\uff01");

                Bundle bundle = new Bundle();
                bundle.putInt("reward_video_scene", 1);
                LoginDialog.Builder builder = new LoginDialog.Builder();
                LoginDialog loginDialog = builder.setExtras(bundle).build();
                LoginManager.showLogin(App.getContext(), loginDialog);
            }
        } else if (reward.getScene() == 3) {
            if (reward.getStatus() != 3) {
                return;
            }

            if (LoginManager.getInstance().isLoggedIn()) {
                grantAdReward();
            } else {
                ToastUtils.show("\u767b\u5f55\u9886\u53d6\u514d\u5e7f\u544a\u5956\u52b1\u54e6\uff01");

                Bundle bundle = new Bundle();
                bundle.putInt("reward_video_scene", 3);
                LoginDialog.Builder builder = new LoginDialog.Builder();
                LoginDialog loginDialog = builder.setExtras(bundle).build();
                LoginManager.showLogin(App.getContext(), loginDialog);
            }
        }
    }

    /**
     * A login without extras only restarts the countdown.
     */
    private void onLogin(LoginEvent event) {
        if (event.getExtras() != null) {
            handleRewardScene(event.getExtras());
        } else {
            startCountdown();
        }
    }

    private void onBookDetail(BookDetailBean detail) {
        view.showChapters(detail.getChapters(), detail.getCurrentChapter(), detail.getTotalChapters());
    }

    private void hideCountdown() {
        view.showChapter(-1);
    }

    /**
     * mins is not read; the only effect is clearing ProgressStore's active flag.
     */
    private static void resetAdConfig(Long mins) {
        ProgressStore.getInstance().setActive(false);
    }

    private static void logReadError(Throwable error) {
        Logger.error(TAG, error);
    }

    /**
     * Disposes any previous countdown first. It returns the new one so attachView can also
     * register it.
     */
    private c_2 startCountdown() {
        if (chapterSubscription != null) {
            chapterSubscription.u_();
        }

        return chapterSubscription = BookRepository.getInstance().loadFreeAdTime()
                .i(ReadPresenter::secondsLeft)
                .a(ReadPresenter::isPositive)
                .e(ReadPresenter::countdownTimer)
                .c(b_2.b())
                .a(a_2.a())
                .b(this::updateCountdown, this::handleCountdownError, this::hideCountdown);
    }

    @Override
    public void attachView(ReadContract.ReadView readReadView) {
        // super runs first so view is set before any callback below can reach it.
        super.attachView(readReadView);

        addSubscription(ab.a(ProgressStore.getInstance().getDurationMinutes(), TimeUnit.MINUTES)
                .c(b_2.b())
                .b(ReadPresenter::resetAdConfig, ReadPresenter::logReadError));

        addSubscription(ReaderHistoryRepository.getInstance().syncReadHistory()
                .b(b_2.b())
                .a(a_2.a())
                .i());

        addSubscription(RxBus.getDefault()
                .toObservable(FreeAdReward.class)
                .a(a_2.a())
                .j(this::onAdReward));

        addSubscription(RxBus.getDefault()
                .toObservable(LoginEvent.class)
                .a(a_2.a())
                .j(this::onLogin));

        // Logged-out users get ads disabled and no countdown until a LoginEvent arrives.
        if (LoginManager.getInstance().isLoggedIn()) {
            addSubscription(startCountdown());
        } else {
            AdManager.getInstance().setEnabled(false, null);
        }
    }

    @Override
    public void saveReadProgress(String source, String id, String chapter, String part) {
        addSubscription(BookDetailRepository.getInstance()
                .loadBookDetail(source, id, chapter, part)
                .c(detail -> setSource(source, detail))
                .a(ResultMapper::transform)
                .a(this::onBookDetail, Logger::error));
    }

    @Override
    public void detachView() {
        super.detachView();
        if (subscription != null) {
            subscription.u_();
        }
    }
}
