/*
 * Video state dispatcher for the native player whose release runs the base teardown first and then
 * writes a log line.
 */
package com.ak.torch.videoplayer.nativeplayer;

import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.controller.VideoStateDispatcher;
import com.ak.torch.videoplayer.contract.PlayerHost;

public final class NativeDisplayer extends VideoStateDispatcher {

    public NativeDisplayer(PlayerHost player) {
        super(player);
    }

    @Override
    public final void onRelease() {
        super.onRelease();
        Logger.log("NativeDisplayer has destroyed");
    }
}
