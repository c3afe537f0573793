package com.ak.torch.core.install;

import android.content.Context;

import com.ak.base.context.ContextHolder;

/**
 * Whether a promoted app is on the device, and when the SDK last launched it.
 */
public final class InstallChecker {

    private InstallChecker() {
    }

    public static boolean isInstalled(String packageName) {
        try {
            return ContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void markLaunched(String packageName) {
        ContextHolder.getContext().getSharedPreferences("torch_launched", Context.MODE_PRIVATE)
                .edit().putLong(packageName, System.currentTimeMillis()).apply();
    }
}
