/*
 * Hooks for the sub-controls: prepared, reset, release and redraw, replay and cover visibility,
 * paired on/after calls around entering and leaving full screen, and sound switched on or off.
 */
package com.ak.torch.videoplayer.contract;

/**
 * 子组件控制: the controls that follow sound and full-screen changes.
 */
public interface SubController {

    void onPrepared();

    void release();

    void reset();

    void refreshControls();

    void showReplay();

    void hideReplay();

    void showCover();

    void hideCover();

    void onEnterFullScreen();

    void afterEnterFullScreen();

    void onExitFullScreen();

    void afterExitFullScreen();

    void onSoundEnabled();

    void onSoundDisabled();
}
