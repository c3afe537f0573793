/*
 * Callbacks a player UI takes: video and ad lifecycle events that swap the cover's content by
 * state, and commands that show or hide each overlay control, with refresh to lay the whole UI out
 * again. The interface fixes no call order; each show call has a matching hide call only for the
 * cover image, replay button, error, top bar and bottom bar.
 */
package com.ak.torch.videoplayer.contract;

/**
 * 广告UI状态监听: the cover's content by state, and the overlay controls shown and hidden.
 */
public interface AdStateListener {

    // 按状态替换封面内容
    void onVideoPreparing();

    void onVideoStarted();

    void onVideoPausedUi();

    void onVideoResumedUi();

    void onVideoStoppedUi();

    void onVideoCompletedUi();

    void onVideoErrorUi();

    void onVideoSeekingUi();

    void onVideoBufferingUi();

    void onVideoProgressUi();

    void onAdStart();

    void onFullScreenEnter();

    void onFullScreenExit();

    void onVideoReplay();

    void onAdPaused();

    void onAdResumed();

    void onAdCompleted();

    void onAdError();

    void onAdSkipped();

    void onAdLoaded();

    void onRelease();

    void onAdClicked();

    void onAdClosed();

    // 显示与隐藏控件
    void showCoverImage();

    /**
     * Pairs with showCoverImage; the cover, replay button, error and the two bars are the controls
     * here that can be both shown and hidden.
     */
    void hideCoverImage();

    void showReplayButton();

    void hideReplayButton();

    void hideLoading();

    void showError();

    void hideError();

    void showTitle();

    void showCloseButton();

    void showTopBar();

    void hideTopBar();

    void showBottomBar();

    void hideBottomBar();

    void showSeekBar();

    void showFullScreenButton();

    void showPauseButton();

    void showTimeLabel();

    void showSoundButton();

    /**
     * 刷新布局
     */
    void refresh();
}
