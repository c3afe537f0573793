/*
 * Drives the ad video player that bridge code 103004 builds, through its PlayerControl, its
 * component views and the activity lifecycle. setUp registers media and a first frame for an empty
 * temp file and stores an Ad and an AdBean under a fresh key. It then opens the player, binds a
 * recording bridge and lays the player out; tearDown destroys it. Tests act through calls, clicks
 * or lifecycle steps, then poll awaitState. The states are 0 before play, 1 playing, 2 paused, 3
 * stopped or ended, and -1 after teardown.
 */
package com.ak.torch.videoplayer;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ak.thread.TaskExecutor;
import com.ak.torch.base.adapter.NativeAdapter;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.bridge.VideoPlayerBridge;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.core.cache.AdStore;
import com.ak.torch.videoplayer.component.ComponentManager;
import com.ak.torch.videoplayer.nativeplayer.NativePlayer;
import com.ak.torch.videoplayer.player.PlayerControl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad video player as the host gets it from bridge 103004 for a cached ad with a local 10 s
 * video (Robolectric's MediaPlayer and MediaMetadataRetriever shadows stand in for the codec).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerTest {
    /**
     * Codes reported to the Ad: onVideoChanged adds its code, and the three-argument onAdShowed
     * adds 10.
     */
    private final List<Integer> adEvents = new CopyOnWriteArrayList<>();
    /**
     * Method codes the player calls on the bridge bound in setUp.
     */
    private final List<Integer> bridgeEvents = new CopyOnWriteArrayList<>();
    /**
     * Registered as the video's frame at time 0. The cover test expects a bitmap of exactly these
     * 16 by 9 pixels.
     */
    private final Bitmap firstFrame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
    private File video;
    private String key;
    private ActivityController<Activity> activity;
    private BridgeObject proxy;
    private NativePlayer player;
    private PlayerControl control;
    private ComponentManager views;

    @Before
    public void setUp() throws Exception {
        video = File.createTempFile("video", ".mp4");
        video.deleteOnExit();
        // A 10000 ms clip; the 11 s of looper time in playToTheEnd runs past it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), new HashMap<String, String>(), 0, firstFrame);
        // Every new shadow player reports 640 by 480, a 4:3 video, which the letterbox test fits
        // into the 16:9 player.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 480);
        });
        // nanoTime gives each test its own key. Entries one test puts into the static
        // VideoPlayerManager and AdStore are then never looked up by another test.
        key = "video-ad-" + System.nanoTime();
        activity = Robolectric.buildActivity(Activity.class).setup();
        proxy = openPlayer(key, new JSONObject().put("video", "file://" + video.getAbsolutePath()).put("title", "广告标题"));
        // The proxy hands out the NativePlayer view. Its presenter and its player state are the
        // control and the component views the tests act on.
        player = (NativePlayer) proxy.invoke(PlayerProxy.METHOD_GET_VIEW);
        control = player.getVideoPresenter();
        views = player.getPlayerState();
        // Records each code the player sends to the bridge, and answers every call with null.
        proxy.invoke(PlayerProxy.METHOD_BIND_BRIDGE, (BridgeObject) (method, args) -> {
            bridgeEvents.add(method);
            return null;
        });
        FrameLayout root = new FrameLayout(activity.get());
        activity.get().setContentView(root);
        // Full width with wrap-content height lets the player choose its own height, which the
        // 16:9 test checks.
        root.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @After
    public void tearDown() {
        // stops the player's progress timer and releases its MediaPlayer
        proxy.invoke(PlayerProxy.METHOD_DESTROY);
    }

    /** As the splash loaders leave a video ad: the ad under its key, its data in the store. */
    private BridgeObject openPlayer(String key, JSONObject content) throws Exception {
        // The bridge needs both entries: the refusal test shows that a key with an Ad but no
        // stored AdBean yields null.
        VideoPlayerManager.put(key, new Ad(key, content));
        AdStore.save(new AdBean(new JSONObject().put("key", key)));
        // Returns null wherever the bridge refuses the ad, which the refusal test relies on.
        return (BridgeObject) VideoPlayerBridge.getInstance().invoke(103004, activity.get(), key, true);
    }

    /** Runs main-looper work until the condition holds; the player's tasks run on a worker thread. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms looper time plus a 20 ms sleep, about 5 s of looper time
        // and 10 s of real time, then throws.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets the player's worker finish what the last call queued, then plays the rest of the clip. */
    private static void playToTheEnd() throws Exception {
        // Waits at most 10 s for the no-op to finish. The 11 s of looper time that follows then
        // carries playback past the 10 s clip.
        TaskExecutor.submit(() -> null).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    private void awaitState(int state) throws InterruptedException {
        await("state " + state, () -> control.getState() == state);
    }

    private void play() throws InterruptedException {
        // A tap on the cover's thumbnail is the user's way to start playback.
        views.getThumbnail().performClick();
        awaitState(1);
    }

    @Test
    public void bridgeBuildsPlayerViewForCachedVideoAd() throws Exception {
        // The cover is the player's first child and holds both the video view and the thumbnail.
        // Nothing plays until asked, so the state is 0.
        assertSame(views.getCover(), player.getChildAt(0));
        assertSame(views.getCover(), views.getVideoView().getParent());
        assertSame(views.getCover(), views.getThumbnail().getParent());
        assertEquals(0, control.getState());
    }

    @Test
    public void bridgeRefusesAdsWithoutPlayableVideo() throws Exception {
        VideoPlayerBridge bridge = VideoPlayerBridge.getInstance();
        // Four refusals: an unknown key, content without a video, a video file that does not
        // exist, and an Ad with no AdBean in the store.
        assertNull(bridge.invoke(103004, activity.get(), "no-such-key", true));
        assertNull(openPlayer(key + "-none", new JSONObject()));
        assertNull(openPlayer(key + "-gone", new JSONObject().put("video", "file:///no/such/video.mp4")));
        VideoPlayerManager.put(key + "-nobean", new Ad(key + "-nobean", new JSONObject().put("video", "file://" + video.getAbsolutePath())));
        assertNull(bridge.invoke(103004, activity.get(), key + "-nobean", true));
    }

    @Test
    public void playPauseResumeStopThroughStateMachine() throws Exception {
        // Play after stop must start again, and the clip's end leaves the same state 3 as a stop.
        control.play(null);
        awaitState(1);
        control.pause();
        awaitState(2);
        control.resume(null);
        awaitState(1);
        control.stop();
        awaitState(3);
        control.play(null);
        awaitState(1);
        playToTheEnd();
        awaitState(3);
    }

    @Test
    public void controlTapsPlayPauseMuteAndReplay() throws Exception {
        views.getThumbnail().performClick();
        awaitState(1);
        // The lock view toggles the sound, and it stays selected while the sound is off.
        views.getLock().performClick();
        await("muted", () -> !control.isSoundOn());
        assertTrue(views.getLock().isSelected());
        views.getLock().performClick();
        await("sound on", () -> control.isSoundOn());
        assertFalse(views.getLock().isSelected());

        // The pause view toggles between paused and playing.
        views.getPause().performClick();
        awaitState(2);
        views.getPause().performClick();
        awaitState(1);

        playToTheEnd();
        awaitState(3);
        // After the end, the replay view must be attached and visible before it is tapped.
        await("replay shown", () -> views.getReplay().getVisibility() == View.VISIBLE && views.getReplay().getParent() != null);
        views.getReplay().performClick();
        awaitState(1);
    }

    @Test
    public void fullScreenButtonEntersAndBackKeyLeaves() throws Exception {
        Activity act = activity.get();
        // Portrait is set first, so the test can see the orientation return after full screen.
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        play();
        // A tap on the video shows the overlay that holds the full-screen button.
        views.getVideoView().performClick();
        View button = views.getSizeManager();
        await("full-screen button shown", () -> button.getParent() != null && button.getVisibility() == View.VISIBLE);

        button.performClick();
        // The button's selected flag follows full screen. Entering full screen requests sensor
        // landscape.
        await("full screen", () -> button.isSelected());
        assertTrue(player.getPlayerOptions().isFullScreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, act.getRequestedOrientation());

        // Both halves of the back key are sent. The player handles them, so the activity keeps
        // running and portrait returns.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        await("left full screen", () -> !button.isSelected());
        assertFalse(act.isFinishing());
        assertFalse(player.getPlayerOptions().isFullScreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
    }

    @Test
    public void sizesToParentWidthAt16by9AndLetterboxesVideo() throws Exception {
        ViewGroup parent = (ViewGroup) player.getParent();
        // The player's height is the parent's width times 9 over 16 in integer arithmetic; for
        // example, 320 wide gives 180.
        await("laid out", () -> parent.getWidth() > 0 && player.getHeight() == parent.getWidth() * 9 / 16);
        // Code 10 reaches the Ad once the player is shown, before any playback.
        await("shown reported", () -> adEvents.contains(10));
        play();
        // a 4:3 video in the 16:9 player keeps the player's height
        ViewGroup.LayoutParams lp = views.getVideoView().getLayoutParams();
        int height = player.getHeight();
        // With a 180 px player, the 640 by 480 video gets a height of 180 and a width of 180 * 4 /
        // 3 = 240.
        await("video fitted", () -> lp.height == height && lp.width == height * 4 / 3);
    }

    @Test
    public void reportsEventsToAdAndBoundBridge() throws Exception {
        control.play(null);
        awaitState(1);
        control.pause();
        awaitState(2);
        control.resume(null);
        awaitState(1);
        control.stop();
        awaitState(3);
        control.play(null);
        awaitState(1);
        playToTheEnd();
        awaitState(3);
        await("ended reported", () -> bridgeEvents.contains(85));
        // Integer.valueOf selects remove(Object), so the first code 10 is removed rather than the
        // element at index 10.
        adEvents.remove(Integer.valueOf(10));
        // The codes follow the calls: 81 for play, 82 pause, 83 resume, 84 stop, 81 for the second
        // play, and 85 at the clip's end.
        assertEquals(Arrays.asList(81, 82, 83, 84, 81, 85), adEvents);
        // The bridge receives the same codes, plus 86 just before each 81.
        assertEquals(Arrays.asList(86, 81, 82, 83, 84, 86, 81, 85), bridgeEvents);
    }

    @Test
    public void playbackErrorReachesBridgeAndRetryPlaysAgain() throws Exception {
        // Each test has its own temp file, so this error, scheduled 1000 ms into playback, touches
        // only this test's media entry.
        ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(video.getAbsolutePath())).scheduleErrorAtOffset(1000, 1, 0);
        play();
        // 1500 ms of looper time runs past the error's offset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        await("error reported", () -> bridgeEvents.contains(87));
        // The frame view is the one shown on error. Tapping it retries, and playback starts again.
        View retry = views.getFrame();
        await("error shown", () -> retry.getParent() != null && retry.getVisibility() == View.VISIBLE);
        retry.performClick();
        awaitState(1);
    }

    @Test
    public void tapShowsOverlayThatHidesOnSecondTapOrTimeout() throws Exception {
        play();
        View topBar = views.getTopBar();
        views.getVideoView().performClick();
        await("overlay shown", () -> topBar.getParent() != null && topBar.getVisibility() == View.VISIBLE);
        // A second tap hides the overlay at once instead of waiting for its timer.
        views.getVideoView().performClick();
        await("overlay hidden at once", () -> topBar.getVisibility() == View.GONE);
        views.getVideoView().performClick();
        await("overlay shown again", () -> topBar.getVisibility() == View.VISIBLE);
        // the hide timer is a real java.util.Timer of 2 s
        await("overlay hidden after timeout", () -> topBar.getVisibility() == View.GONE);
    }

    @Test
    public void firstFrameOfLocalVideoBecomesCover() throws Exception {
        // The thumbnail receives the first frame registered in setUp, so its size is that bitmap's
        // 16 by 9.
        await("cover from first frame", () -> views.getThumbnail().getDrawable() instanceof BitmapDrawable);
        Bitmap cover = ((BitmapDrawable) views.getThumbnail().getDrawable()).getBitmap();
        assertEquals(16, cover.getWidth());
        assertEquals(9, cover.getHeight());
    }

    @Test
    public void pausesAndResumesWithActivityOnlyWhatItPaused() throws Exception {
        play();
        // The activity's pause pauses playback, and its resume restarts it.
        activity.pause();
        awaitState(2);
        activity.resume();
        awaitState(1);

        // Once the user has paused, the activity's pause and resume must not restart playback.
        views.getPause().performClick();
        awaitState(2);
        activity.pause();
        activity.resume();
        // Looper time plus a real sleep give any resume the chance to happen before the state is
        // checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(200);
        awaitState(2);
    }

    @Test
    public void activityDestroyTearsPlayerDown() throws Exception {
        play();
        // Destroy detaches and empties the player. The test then expects state -1, code 84 (the
        // code also sent on stop) and no activity.
        activity.pause().stop().destroy();
        await("player removed", () -> player.getParent() == null && player.getChildCount() == 0);
        assertEquals(-1, control.getState());
        assertTrue(adEvents.contains(84));
        assertNull(player.getActivity());
    }

    /** The ad object as the loaders hand it over; it records the video events reported to it. */
    private final class Ad implements NativeAdapter {
        private final String key;
        private final JSONObject content;

        Ad(String key, JSONObject content) {
            this.key = key;
            this.content = content;
        }

        public JSONObject getContent() { return content; }
        public String getKey() { return key; }
        public boolean hasVideo() { return true; }
        /**
         * Both onVideoChanged overloads record only the code, so adEvents stays a flat list of
         * codes whichever overload the player calls.
         */
        public void onVideoChanged(int code, int position, int state) { adEvents.add(code); }
        public void onVideoChanged(View view, int code, int position, int state) { adEvents.add(code); }
        public void onAdShowed(View view, boolean isAuto, int loadErrCode) { adEvents.add(10); }
        public void onAdShowed(View view) { }
        public void updateVideoProgress(int progress) { }
        public JSONObject getAPPInfo() { return null; }
        public int getAPPStatus() { return 0; }
        public int getActionType() { return 0; }
        public AdBean getAdBean() { return null; }
        public String getAdSpaceId() { return null; }
        public int getCacheType() { return 0; }
        public String getComponentName() { return null; }
        public TkBean getTkBean() { return null; }
        public String getVideoUrl() { return null; }
        public boolean hasComponent() { return false; }
        public void setClickTkFrom(int clickFrom) { }
        public void onAdClick(Activity a, View v, int type, ActionCallBack c, Point pos, Point size) { }
        public void onAdClick(Activity a, View v, Point pos, Point size) { }
        public void onAdClosed(int errorCode) { }
        public void onAdClosed(int errorCode, String msg, int loadErrCode) { }
        public void onComClick(Point point, int extendType) { }
        public boolean openDeepLink() { return false; }
        public boolean openInstalledApk() { return false; }
        public boolean isPreCache() { return false; }
    }
}
