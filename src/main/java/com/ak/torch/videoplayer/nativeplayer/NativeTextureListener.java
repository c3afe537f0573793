/*
 * Surface callback bound to a BaseVideoView and marked for API level 14; its teardown runs the
 * base destroy and then logs.
 */
package com.ak.torch.videoplayer.nativeplayer;

import android.support.annotation.RequiresApi;

import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.controller.BaseVideoView;
import com.ak.torch.videoplayer.controller.SurfaceCallback;

@RequiresApi(api = 14)
public final class NativeTextureListener extends SurfaceCallback {

    public NativeTextureListener(BaseVideoView player) {
        super(player);
    }

    @Override
    public final void destroy() {
        super.destroy();
        Logger.log("NativeTextureListener has destroyed");
    }
}
