package com.ll.fishreader.download;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.ll.fishreader.config.model.UpdateInfo;
import com.ll.fishreader.update.UpdateDialogFragment;
import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * The silent download of an update: once the apk is in, the update prompt is shown on the screen
 * that started it, if it is still open (its download button then finds the apk in place).
 */
public class UpdateDownloadListener extends ContextDownloadListener {
    private final Context host;
    private final UpdateInfo updateInfo;

    public UpdateDownloadListener(Context context, UpdateInfo updateInfo) {
        super(context);
        this.host = context;
        this.updateInfo = updateInfo;
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        if (!(host instanceof AppCompatActivity) || ((AppCompatActivity) host).isFinishing()) {
            return;
        }
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setArguments(UpdateDialogFragment.buildArguments(updateInfo.getUrl(),
                updateInfo.getForceUpdate(), updateInfo.getVersionName(), updateInfo.getMsgPrompt()));
        fragment.show(((AppCompatActivity) host).getSupportFragmentManager());
    }
}
