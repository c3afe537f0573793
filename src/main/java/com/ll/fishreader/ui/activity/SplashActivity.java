/*
 * Runs a launch screen with a countdown that leads on to the next screen, and may show one
 * recommended book that the user can tap to read. afterCreate starts a one-second tick stream that
 * updates the countdown label and leaves the screen when the count reaches 0; channels 60000 to
 * 69999 get a shorter count. A recommendation is fetched only when the auto-open preference is
 * false and the channel is outside that range. Tapping the book reports an event, registers a
 * deep-link action and opens the main screen. handleStart, this class's deep-link handler, ends
 * that action and opens the reader on the stored book.
 */
package com.ll.fishreader.ui.activity;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.ViewTarget;
import com.ll.fishreader.App;
import com.ll.fishreader.action.ActionDispatcher;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.repository.BookRepository;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.ui.base.BaseRxActivity;
import com.ll.fishreader.utils.ChannelUtils;
import com.ll.fishreader.utils.PrefsHelper;
import com.ll.fishreader.widget.ShadowImageView;
import com.ll.freereader4.R;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseRxActivity implements ActionDispatcher.DeepLinkHandler {

    @BindView(R.id.jump_widget_3)
    AppCompatTextView txvJump;

    @BindView(R.id.bookImg)
    ShadowImageView ImgBook;

    @BindView(R.id.bookTitle)
    AppCompatTextView txvBookTitle;

    @BindView(R.id.bookDesc)
    AppCompatTextView txvBookDesc;

    /**
     * Set only once a recommendation has loaded; jumpToReadActivity does nothing while it is null,
     * and handleStart reads it.
     */
    private Book recommendBook;
    /**
     * Created in getShowKey and reused by loadBookCover, so it must exist before a recommendation
     * arrives.
     */
    private ViewTarget bookImageTarget;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void getShowKey() {
        super.getShowKey();
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(0);
        } else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags = attributes.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            int visibility = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Sends Glide's callbacks to the ShadowImageView, so the placeholder, the error drawable
        // or the loaded bitmap replaces its image.
        bookImageTarget = new ViewTarget(ImgBook) {

            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                // asBitmap in loadBookCover makes the resource a Bitmap, so this cast holds.
                onBitmapReady((Bitmap) resource, glideAnimation);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ((ShadowImageView) view).setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ((ShadowImageView) view).setImageDrawable(errorDrawable);
            }


            public void onBitmapReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                ((ShadowImageView) view).setImageBitmap(resource);
            }
        };
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        int channelId = ChannelUtils.getChannelId(getApplication());
        // Channels 60000 to 69999 get the short countdown and never fetch a recommendation.
        boolean isLauncherPromoteReadChannel = channelId >= 60000 && channelId < 70000;

        // With the default of true, the recommendation is fetched only when the preference has
        // been stored as false.
        if (!PrefsHelper.getInstance().getBoolean("channel_config_auto_open_book", true) && !isLauncherPromoteReadChannel) {
            // The request runs on the io scheduler and its result is handled on the main thread,
            // where loadBookCover updates views; errors are only printed.
            addDisposable(BookRepository.getInstance().getRecommendBook()
                    .subscribeOn(Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::loadBookCover, Throwable::printStackTrace));
        }

        //initialize the count down timer
        int delays = isLauncherPromoteReadChannel ? 3 : 6;
        // interval emits 0, 1, 2 and so on once a second, starting at once, and take keeps the
        // first delays values: ticks 0 to 2 when delays is 3, ticks 0 to 5 when it is 6.
        addDisposable(Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take((long) delays)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::updateCountdown));

    }

    private void loadBookCover(Book book){
        com.bumptech.glide.Glide.with(App.getContext())
                .load(book.getCoverUrl())
                .asBitmap()
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .into(bookImageTarget);
        ImgBook.setVisibility(View.VISIBLE);
        txvBookTitle.setText(book.getTitle());
        // Removes every run of space characters from the description.
        txvBookDesc.setText(book.getDescription().replaceAll("\\u0020+",""));
        recommendBook = book;
    }

    private void updateCountdown(Long second){
        int channelId = ChannelUtils.getChannelId(getApplication());
        boolean isLauncherPromoteReadChannel = channelId >= 60000 && channelId < 70000;

        //60000~69999渠道倒计时2秒,其余渠道倒计时5秒
        long defaultTime = isLauncherPromoteReadChannel ? 2 : 5;
        // Shows defaultTime minus the tick. With the short count, ticks 0, 1 and 2 show 2, 1 and
        // 0, and the last tick calls jumpToNextActivity; with the long count, ticks 0 to 5 show 5
        // down to 0.
        txvJump.setText(String.valueOf(defaultTime- second));
        if (defaultTime - second == 0) {
            jumpToNextActivity();
        }
    }

    /**
     * Also bound to the skip control; every path starts the next screen and then finishes this
     * activity.
     */
    @OnClick(R.id.jump)
    void jumpToNextActivity() {
        Intent intent;
        int channelId = ChannelUtils.getChannelId(this);
        //10026~19999渠道直接进入主页,不进入引导页
        if (channelId >= 10026 && channelId < 20000) {
            intent = new Intent(App.getContext(), MainActivity.class);
            startActivity(intent);
        } else {

            // Any stored non-empty value skips the preference screen and goes straight to the main
            // screen.
            Boolean chooseTag = "".equals(PrefsHelper.getInstance().getString("user_interest_tag_init"));
            if (chooseTag) {          //初次进入引导用户选择Tag
                PreferenceChoiceActivity.start(this,PreferenceChoiceActivity.MODE_FIRST_RUN);
            }
            else {
                intent = new Intent(App.getContext(), MainActivity.class);
                startActivity(intent);
            }
        }
        // Runs in every branch, so Back cannot return to the launch screen.
        this.finish();
    }

    @OnClick(R.id.clickRect)
    void jumpToReadActivity(){
        if(recommendBook != null) {
            // Reports the tapped book's id before the action is registered and the main screen is
            // opened.
            EventTracker.create("rec")
                    .put("attr", recommendBook.getBookId())
                    .report();

            // Passes this activity as the deep-link handler for the action, so handleStart can
            // open the reader on recommendBook.
            ActionDispatcher.getInstance()
                    .add("start_action_splash_recommend", 10000, this, true);

            startActivity(new Intent(App.getContext(), MainActivity.class));
            finish();

        }

    }

    /**
     * Ends the registered action and opens the reader on recommendBook, the book that was tapped
     * in jumpToReadActivity.
     */
    @Override
    public void handleStart(String action) {
        ActionDispatcher.getInstance()
                .finishAction("start_action_splash_recommend");

        ReadActivity.start(this, recommendBook,false);
    }


}
