package com.ak.torch.core.task.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ak.base.context.ContextHolder;

/**
 * Settings the ad server sends, kept in the SDK's preferences; a setting not sent has its default.
 */
public final class RemoteConfig {
    static final String PREFS = "torch_remote_config";

    private RemoteConfig() {
    }

    static SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }
}
