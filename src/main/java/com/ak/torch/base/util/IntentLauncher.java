package com.ak.torch.base.util;

import android.content.Intent;
import android.net.Uri;

import com.ak.base.context.ContextHolder;
import com.ak.base.log.Logger;

/**
 * Starts system screens for an ad.
 */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void dialPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ContextHolder.getContext().startActivity(intent);
        } catch (RuntimeException e) {
            Logger.error(e);
        }
    }
}
