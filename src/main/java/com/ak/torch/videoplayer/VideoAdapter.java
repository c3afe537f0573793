package com.ak.torch.videoplayer;

import com.ak.base.log.Logger;
import com.ak.torch.base.adapter.NativeAdapter;
import com.ak.torch.videoplayer.contract.PlayerHost;

/**
 * 回调给调用方的事件: the player reports itself shown to the ad once it is first laid out with a
 * size.
 */
public final class VideoAdapter {
    private PlayerHost player = null;

    public VideoAdapter(PlayerHost player) {
        this.player = player;
    }

    public final void onSizeChanged(int width, int height) {
        NativeAdapter ad = player.getAdContent();
        if (ad == null) {
            return;
        }
        Logger.debug("player shown: " + width + " " + height);
        ad.onAdShowed(player.getPlayerState().getCover(), false, 0);
    }

    public final void release() {
        Logger.log("VideoAdapter has destroyed");
    }
}
