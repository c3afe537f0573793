/*
 * Fetches a remote asset into a local file once per name: the name is the given one or the hex md5
 * of the url, an existing file ends the call at once, and otherwise a request task goes to the
 * shared dispatcher, whose callback checks the md5, writes the bytes and reports to the caller's
 * Callback, which may be null.
 */
package com.ak.torch.base.download;

import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.base.net.BaseRequest;
import com.ak.base.net.NetCallback;
import com.ak.base.net.NetRequest;
import com.ak.base.net.RequestDispatcher;
import com.ak.base.net.RequestTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Downloads ad assets into a folder. An empty file name is made from the url; a given md5 must
 * match the bytes, or nothing is kept. A file already there is not fetched again.
 */
public final class ResourceDownloader {
    private static final ResourceDownloader instance = new ResourceDownloader();

    public interface Callback {
        void onDownloaded(File file);

        void onFailed(String url, String reason);
    }

    private ResourceDownloader() {
    }

    public static ResourceDownloader getInstance() {
        return instance;
    }

    public void download(final String url, String dir, String fileName, final String md5, final Callback callback) {
        // The url's md5 hex gives a stable name, so the same url maps to the same file on later
        // calls and the exists check below can hit.
        final File file = new File(dir, TextUtils.isEmpty(fileName) ? md5(url.getBytes()) : fileName);
        // An existing file counts as done with no md5 check, and the callback then runs on the
        // caller's thread before this method returns.
        if (file.exists()) {
            if (callback != null) {
                callback.onDownloaded(file);
            }
            return;
        }
        RequestTask task = new RequestTask(new NetRequest(url, ""));
        task.setCallback(new NetCallback() {
            @Override
            public void onStart(BaseRequest request) {
            }

            @Override
            public void onSuccess(int stateCode, byte[] data) {
                // An empty md5 skips the check; the compare ignores case, so upper- or lower-case
                // hex from the server both match the lower-case hex md5() makes.
                if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5(data))) {
                    fail("md5 mismatch");
                    return;
                }
                try {
                    // mkdirs creates the folder on first use; its result is not checked, so a
                    // failure shows up as the IOException of the stream below.
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    fail(e.getMessage());
                    return;
                }
                if (callback != null) {
                    callback.onDownloaded(file);
                }
            }

            @Override
            public void onFailure(BaseRequest request, int stateCode) {
                fail("status " + stateCode);
            }

            @Override
            public void onError(BaseRequest request, Throwable t, String msg) {
                fail(msg);
            }

            // All three failure paths meet here: the url and reason are logged, then the callback
            // is told.
            private void fail(String reason) {
                Logger.debug("download failed:" + url + " " + reason);
                if (callback != null) {
                    callback.onFailed(url, reason);
                }
            }
        });
        RequestDispatcher.getInstance().execute(task);
    }

    private static String md5(byte[] data) {
        try {
            // The unsigned digest is padded to 32 hex digits, so a digest whose first byte is 0x0a
            // still gives "0a..." rather than a 31-digit "a...".
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            // When MD5 is unavailable the byte count as text is returned instead.
            return String.valueOf(data.length);
        }
    }
}
