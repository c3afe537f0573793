package com.ll.fishreader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (the README's start command): does the launcher's part under Robolectric and no more.
 * It starts the backend stand-in, launches the launcher Activity named in the manifest, lets the main
 * looper and the clock run, starts each Activity that a screen starts, and saves a PNG of each screen it
 * reaches under target/screens/. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 screen
public class StartRunner {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(App.getContext().getPackageName());
        List<ResolveInfo> launchers = App.getContext().getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(App.getContext(), launchers.get(0).activityInfo.name);
        Activity activity = open(launch);
        for (int screen = 1; screen <= 4 && activity != null; screen++) {
            Intent next = null;
            for (int i = 0; i < 160 && next == null; i++) { // up to 8 s of real time, the countdown included
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                next = shadowOf(activity).getNextStartedActivity();
            }
            save(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            activity = next == null || next.getComponent() == null ? null : open(next);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
