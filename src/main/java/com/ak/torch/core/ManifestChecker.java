/*
 * Asks the package manager for the activity's info under the app's own package; any lookup
 * failure, such as an undeclared class, reads as not registered.
 */
package com.ak.torch.core;

import android.content.ComponentName;
import android.content.Context;

import com.ak.base.context.ContextHolder;

/**
 * Tells whether the host's manifest declares the SDK's components.
 */
final class ManifestChecker {

    private ManifestChecker() {
    }

    static boolean isActivityRegistered(String className) {
        Context context = ContextHolder.getContext();
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(context, className), 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
