/*
 * Shows a short toast through the application context.
 */
package com.ll.fishreader.utils;

import android.widget.Toast;

import com.ll.fishreader.App;

public class ToastUtils {
    public static void show(String msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
