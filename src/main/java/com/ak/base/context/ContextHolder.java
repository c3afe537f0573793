package com.ak.base.context;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Holds the application context given at SDK init and posts work to the main thread.
 */
public final class ContextHolder {
    private static Context context;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ContextHolder() {
    }

    public static void init(Context devContext) {
        if (devContext == null) {
            return;
        }
        Context app = devContext.getApplicationContext();
        context = app != null ? app : devContext;
    }

    public static Context getContext() {
        return context;
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Runs at once when already on the main thread, otherwise posts.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void showMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
