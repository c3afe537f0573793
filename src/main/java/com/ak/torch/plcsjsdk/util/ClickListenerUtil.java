/*
 * Reads the click listener a View already holds by reflecting on Android's private View fields.
 * CSJNativeAdapterImpl uses this to find the app's own listener on a shown ad view.
 */
package com.ak.torch.plcsjsdk.util;

import android.view.View;

import java.lang.reflect.Field;

public final class ClickListenerUtil {

    // Reads the OnClickListener set on the view through reflection
    public static View.OnClickListener getClickListener(View view) {
        if (view == null) {
            return null;
        }
        try {
            // Listeners sit in a separate ListenerInfo object. A view that has never had any
            // listener set has null here and gets null back.
            Field field = View.class.getDeclaredField("mListenerInfo");
            field.setAccessible(true);
            Object object = field.get(view);
            if (object != null) {
                field = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnClickListener");
                field.setAccessible(true);
                object = field.get(object);
                if (object != null && object instanceof View.OnClickListener) {
                    return (View.OnClickListener) object;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            // Any reflection failure, such as a missing or inaccessible field, is printed and
            // results in null.
            e.printStackTrace();
        }
        return null;
    }
}
