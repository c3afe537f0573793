/*
 * Acts on a click on a download notification according to the action's suffix. A pause or error
 * suffix restarts every unfinished download, not only the clicked one. A finish or not-install
 * suffix looks up the apk by the notificationId extra and opens it through the package's provider
 * content uri with a read grant. Any other action does nothing.
 */
package com.ak.torch.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ak.base.log.Logger;
import com.ak.torch.download.extend.DownloadExtendManager;

import java.io.File;

/**
 * Handles a click on a download notification: a paused or failed download starts again, a
 * finished one is handed to the installer through the SDK's provider.
 */
public final class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // String.valueOf turns a null action into the text "null", so endsWith never throws.
        String action = String.valueOf(intent.getAction());
        // Without the extra the id is 0, which looks up 0.apk.
        int id = intent.getIntExtra("notificationId", 0);
        Logger.debug("notification click:" + action + " id:" + id);
        if (action.endsWith("_pause") || action.endsWith("_error")) {
            DownloadExtendManager.getInstance().refresh();
        } else if (action.endsWith("_finish") || action.endsWith("_not_install")) {
            File apk = DownloadExtendManager.getFile(id);
            if (!apk.exists()) {
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.parse("content://" + context.getPackageName() + ".torchadsdkprovider/" + apk.getName()),
                    "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A failed start, such as no installer, is logged and not thrown, so onReceive still
            // returns normally.
            try {
                context.startActivity(install);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
