/*
 * Drives VideoPlayerView through its numbered states: playback starting, the activity pausing and
 * resuming, a stop, and the clip's end. setUp registers a 3000 ms media entry for an empty temp
 * file and puts the view into a started activity. It also records the listener's discrete
 * callbacks as short strings. Each test sets the file's URI as the data source and polls
 * view.player's state with awaitState.
 */
package com.ak.torch.player;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.ak.base.context.ContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's video view playing a local 3 s video (Robolectric's MediaPlayer stands in for the codec).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerViewTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private ActivityController<Activity> activity;
    private VideoPlayerView view;
    private String url;

    /**
     * Each round advances the main looper by 10 ms and sleeps 20 ms. After 500 rounds the
     * assertion reports the state actually reached.
     */
    private void awaitState(int state) throws InterruptedException {
        for (int i = 0; i < 500 && view.player.getState() != state; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertTrue("state " + view.player.getState() + " is not " + state, view.player.getState() == state);
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        File video = File.createTempFile("video", ".mp4");
        video.deleteOnExit();
        url = Uri.fromFile(video).toString();
        // 3000 is the clip length in ms; it comes back as the duration in onSizeChanged, giving
        // "rendered 3000". The rendering-start info fires 1 ms into playback.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // The entry is keyed by a DataSource built from the same URI string the view receives, so
        // the shadow player finds it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), info);
        activity = Robolectric.buildActivity(Activity.class).setup();
        view = new VideoPlayerView(activity.get());
        activity.get().setContentView(view);
        view.setViewListener(new PlayerViewCallback() {
            public void onCompleted(int position) { events.add("completed"); }
            public void onSizeChanged(int position, int duration) { events.add("rendered " + duration); }
            public void onBuffering(int position) { events.add("resumed"); }
            // Progress is left out of the event list. It therefore holds only discrete callbacks,
            // and the exact list asserted at the end of a clip stays fixed.
            public void onProgressChanged(int position, int duration) { }
            public void onSeek(int position) { events.add("seek"); }
        });
    }

    @Test
    public void playsPausesWithItsActivityAndStops() throws Exception {
        view.setDataSourceUrl(url);
        // After the data source is set, state 4 goes with real playback on the shadow MediaPlayer.
        awaitState(4);
        assertTrue(events.toString(), events.contains("rendered 3000"));
        assertTrue(shadowOf(view.player.mediaPlayer).isReallyPlaying());

        activity.pause();
        // Pausing the activity moves the view to state 9 and halts playback. Resuming brings it
        // back to 4 and fires onBuffering, recorded as "resumed".
        awaitState(9);
        assertFalse(shadowOf(view.player.mediaPlayer).isReallyPlaying());
        activity.resume();
        awaitState(4);
        assertTrue(events.toString(), events.contains("resumed"));

        view.pausePlayback();
        awaitState(7);
        // pausePlayback ends in state 7, with the MediaPlayer itself in STOPPED.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(view.player.mediaPlayer).getState());
    }

    @Test
    public void theEndOfTheVideoIsReportedAsCompleted() throws Exception {
        view.setDataSourceUrl(url);
        awaitState(4);
        // Four seconds of looper time carry playback past the 3 s clip. The state then becomes 8,
        // and only the size and completion callbacks have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        awaitState(8);
        assertEquals("[rendered 3000, completed]", events.toString());
    }
}
