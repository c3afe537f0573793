/*
 * Connects the player's surface texture to the PlayerControl. On construction it registers itself
 * for texture-available and texture-destroyed events with the observer from
 * manager.getPlayerCore(), so the manager must already provide it. When a texture becomes
 * available, it wraps it in a new Surface and hands that to the presenter. When the texture is
 * destroyed, it clears the surface unless SizeInfo reports the player locked. Subclasses free
 * their own resources by overriding destroy(), which release() calls.
 */
package com.ak.torch.videoplayer.controller;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Surface;

import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.callback.ComponentEventObserver;
import com.ak.torch.videoplayer.component.SizeInfo;
import com.ak.torch.videoplayer.contract.PlayerComponent;
import com.ak.torch.videoplayer.player.PlayerControl;

public class SurfaceCallback implements PlayerComponent, ComponentEventObserver.SurfaceTextureDestroyListener,
        ComponentEventObserver.SurfaceTextureListener {
    protected BaseVideoView manager = null;

    public SurfaceCallback(BaseVideoView manager) {
        this.manager = manager;
        ComponentEventObserver PlayerCore = this.manager.getPlayerCore();
        PlayerCore.addSurfaceTextureListener(this);
        PlayerCore.addSurfaceTextureDestroyListener(this);
    }

    @Override
    public final void onSurfaceTextureDestroyed() {
        PlayerControl presenter = manager.getVideoPresenter();
        SizeInfo spm = manager.getPlayerOptions();
        // A lock covers exactly one destroy event: the surface is kept and the flag is reset, so
        // the next destroy event does clear the surface.
        if (!spm.isLocked()) {
            // 未锁定播放器
            presenter.setSurface(null);
            Logger.debug("onSurfaceTextureDestroyed  setDisplayer null");
        } else {
            // 锁定播放器，不销毁
            spm.setLocked(false);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onSurfaceTextureAvailable2(SurfaceTexture texture, int width, int height) {
        PlayerControl presenter = manager.getVideoPresenter();
        presenter.setSurface(new Surface(texture));
        Logger.debug("onSurfaceTextureAvailable setDisplayer Surface");
    }

    @Override
    public void release() {
        destroy();
    }

    /**
     * 销毁，子类释放自己的资源
     */
    public void destroy() {
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // This entry point is final and forwards to onSurfaceTextureAvailable2, which subclasses
        // may override instead.
        onSurfaceTextureAvailable2(texture, width, height);
    }
}
