/*
 * Routes the more-button and more-center touch and click events from the player core into the
 * inherited ad tracking in BaseVideoAdapter. Touches from either source go to recordTouch, and
 * clicks go to onAdClicked, so both sources are tracked the same way.
 */
package com.ak.torch.videoplayer.nativeplayer;

import android.view.MotionEvent;
import android.view.View;

import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.callback.ComponentEventObserver;
import com.ak.torch.videoplayer.controller.BaseVideoAdapter;
import com.ak.torch.videoplayer.contract.PlayerHost;

public final class NativeAdTracker extends BaseVideoAdapter implements ComponentEventObserver.MoreTouchListener, ComponentEventObserver.MoreCenterTouchListener, ComponentEventObserver.MoreClickListener, ComponentEventObserver.MoreCenterListener {

    public NativeAdTracker(PlayerHost player) {
        super(player);
    }

    @Override
    public final void onVideoPrepared() {
        super.onVideoPrepared();
        Logger.log("NativeAdTracker has destroyed");
    }

    @Override
    public final void onMoreCenterTouch(MotionEvent event) {
        recordTouch(event);
    }

    @Override
    public final void onMoreCenterClick(View view) {
        onAdClicked(view);
    }

    @Override
    public final void onMoreTouch(MotionEvent event) {
        recordTouch(event);
    }

    @Override
    public final void onMoreClick(View view) {
        onAdClicked(view);
    }

    @Override
    protected final void setupPlayer() {
        ComponentEventObserver playerCore = player.getPlayerCore();
        playerCore.addMoreCenterListener(this);
        playerCore.addMoreCenterTouchListener(this);
        playerCore.addMoreClickListener(this);
        playerCore.addMoreTouchListener(this);
    }
}
