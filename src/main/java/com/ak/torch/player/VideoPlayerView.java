/*
 * Android view that plays a video URL into a TextureView and forwards player events to a
 * PlayerViewCallback. The constructor requires an Activity context, registers lifecycle callbacks
 * with its Application, stacks a white cover image above the TextureView inside a white container,
 * and creates a MediaPlayerImpl with this view as its PlayerCallback. setDataSourceUrl sets the
 * source and queues play, and a queued SurfaceCommand hands the texture to the player once it is
 * available. Rendering hides the cover, size changes resize the texture to fit or crop, and
 * detaching destroys the player and releases the texture.
 */
package com.ak.torch.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ak.base.log.Logger;
import com.ak.thread.TaskExecutor;

public final class VideoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener, PlayerCallback {
    /**
     * Passed as a Boolean on each play and continue request. Changing it does not touch a player
     * that is already running.
     */
    boolean soundEnabled = true;
    /**
     * Created with this view at field initialisation and registered in the constructor;
     * unregisterLifecycleCallbacks removes this same instance.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new PlayerLifecycleCallbacks(this);
    private PlayerViewCallback viewListener;
    private String dataSource;
    private TextureView textureView;
    private ImageView coverView;
    /**
     * 0 fits the whole video inside the container; 1, set by setCropMode, fills it. It is read
     * only when the video size changes, so set it before that happens.
     */
    private int scaleMode = 0;
    private FrameLayout container;
    private SurfaceTexture surfaceTexture;
    MediaPlayerImpl player;

    public VideoPlayerView(@NonNull Context context) {
        super(context, null);

        if (context instanceof Activity) {
            Application application = ((Activity) context).getApplication();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } else {
            // A non-Activity context fails here, before any child view or player exists.
            throw new RuntimeException("need an activity context to init Player");
        }

        container = new FrameLayout(getContext());
        container.setBackgroundColor(Color.WHITE);

        addView(container, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        player = new MediaPlayerImpl(this);

        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
        }
        removeView(textureView);
        FrameLayout.LayoutParams textureLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        textureLayout.gravity = Gravity.CENTER;
        // Index 0 puts the texture beneath the cover view added next.
        container.addView(textureView, 0, textureLayout);

        if (coverView == null) {
            coverView = new ImageView(getContext());
            coverView.setBackgroundColor(Color.WHITE);
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        removeView(coverView);
        FrameLayout.LayoutParams coverParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(coverView, coverParam);
    }

    /**
     * Only state 9, left by PauseCommand, is continued. The current soundEnabled is passed, so a
     * sound change made while paused takes effect.
     */
    static void resumeIfPaused(VideoPlayerView view) {
        if (view.player.getState() == 9) {
            view.player.continuePlay(Boolean.valueOf(view.soundEnabled));
            Logger.log("STATE_PLAYING");
        }
    }

    static void unregisterLifecycleCallbacks(VideoPlayerView view, Activity activity) {
        try {
            activity.getApplication().unregisterActivityLifecycleCallbacks(view.lifecycleCallbacks);
        } catch (Exception ignored) {
        }
    }

    /**
     * Acts only in state 4. The pause is queued, so getState may still report 4 for a short time
     * afterwards.
     */
    static void pauseIfPlaying(VideoPlayerView view) {
        if (view.player.getState() == 4) {
            view.player.pause();
            Logger.log("STATE_PAUSED");
        }
    }

    public final void setCropMode() {
        this.scaleMode = 1;
    }

    @Override
    public final void onStart(int position) {
        if (this.viewListener != null) {
            this.viewListener.onSeek(position);
        }

    }

    @Override
    public final void onVideoSizeChanged(int width, int height) {

        // sizes of 0 are reported when the video size is unknown
        if (textureView.getLayoutParams() != null && width > 0 && height > 0 && container.getHeight() > 0) {
            int gWidth = container.getWidth();
            int gHeight = container.getHeight();
            LayoutParams textureLayoutParams = (LayoutParams) textureView.getLayoutParams();

            // With a 1080x600 container and a 1920x1080 video, the container ratio 1.8 is not
            // below 1.78, so crop keeps width 1080 and sets height 1080*1080/1920 = 607,
            // overflowing vertically. Fit mode takes 1.8 >= 1.78 instead, keeping height 600 and
            // setting width 600*1920/1080 = 1066, with integer division truncating.
            if (scaleMode == 1) {

                if ((float) gWidth / gHeight < (float) width / height) {
                    gWidth = gHeight * width / height;

                } else {
                    gHeight = gWidth * height / width;

                }

            } else {

                if ((float) gWidth / gHeight >= (float) width / height) {
                    gWidth = gHeight * width / height;
                } else {
                    gHeight = gWidth * height / width;
                }

            }

            textureLayoutParams.width = gWidth;
            textureLayoutParams.height = gHeight;
            textureView.setLayoutParams(textureLayoutParams);
        }

        Logger.log("onVideoSizeChanged ——> width：" + width + "，height：" + height);
    }

    public final void setViewListener(PlayerViewCallback viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * A null or empty URL only stores the field. Otherwise the source is set right away and a play
     * is queued with the current sound flag.
     */
    public final void setDataSourceUrl(String dataSource) {
        this.dataSource = dataSource;

        if (!TextUtils.isEmpty(this.dataSource)) {
            this.player.setDataSource(dataSource);
            this.player.play(soundEnabled);
        }
    }

    public final void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
    }

    /**
     * Uses stop rather than pause, leaving state 7. resumeIfPaused acts only on 9 and does not
     * restart it; a later play prepares again.
     */
    public final void pausePlayback() {
        if (this.player.getState() == 4) {
            this.player.stop();
            Logger.log("STATE_PAUSED");
        }

    }

    /**
     * The first rendered frame is reported as onSizeChanged with position and duration, and the
     * cover is removed so the video shows.
     */
    @Override
    public final void onRendered(int position, int duration) {
        if (this.viewListener != null) {
            this.viewListener.onSizeChanged(position, duration);
        }

        if (this.coverView != null) {
            coverView.setVisibility(GONE);
        }

    }

    /**
     * Always returns false; MediaPlayerImpl ignores this value and resets itself regardless.
     */
    @Override
    public final boolean onError(int what) {
        if (this.viewListener != null) {
            String errorMsg = String.valueOf(what);
        }

        return false;

    }

    @Override
    public final void onResume(int position) {
        if (this.viewListener != null) {
            this.viewListener.onBuffering(position);
        }

    }

    @Override
    public final void onProgress(int progress, int duration) {
        if (this.viewListener != null) {
            this.viewListener.onProgressChanged(progress, duration);
        }

    }

    @Override
    public final void onComplete(int position) {
        if (this.viewListener != null) {
            this.viewListener.onCompleted(position);
        }

    }

    @Override
    public final void onBufferingUpdate(int percent) {
        Logger.log("onBufferingUpdate：" + percent);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // IllegalStateException from the player is swallowed so the surface texture is still
        // released.
        try {
            this.player.destroy();
        } catch (IllegalStateException ignored) {
        }

        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
        }

    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.log("onSurfaceTextureAvailable");
        this.surfaceTexture = surface;
        MediaPlayerImpl player = this.player;
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        // The task name records whether a texture was passed; the player receives the texture on
        // the executor thread, not here.
        SurfaceCommand setSurface = new SurfaceCommand(player, "player_setSurface_" + (surfaceTexture == null ? "null" : "surface"), surfaceTexture);
        TaskExecutor.getInstance().execute(setSurface);
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        this.surfaceTexture = surface;
        return false;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
        this.surfaceTexture = surface;
    }
}
