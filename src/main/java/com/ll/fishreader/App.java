package com.ll.fishreader;

import android.app.Application;
import android.content.Context;

/**
 * The application (the manifest's android:name). Gives the process-wide context to the code that
 * has none at hand.
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
