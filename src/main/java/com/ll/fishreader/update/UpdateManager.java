/*
 * Turns the config fetched by checkUpdate into three follow-ups: an update prompt or a background
 * download, a book parser plugin download, and a one-time opening of a channel book. The prompt
 * and the channel book go through the ActionDispatcher entries check_upgrade and channel_book,
 * with UpdateCallback and ChannelBookCallback as handlers. This class fills in their data, marks
 * them shown or removes them, then calls dispatch. The stored time of the last prompt, checked
 * against CHECK_INTERVAL_MS, decides whether an optional update prompts or downloads quietly.
 */
package com.ll.fishreader.update;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.ll.fishreader.App;
import com.ll.fishreader.action.ActionDispatcher;
import com.ll.fishreader.bookdetail.model.remote.BookDetailRepository;
import com.ll.fishreader.bookshelf.ShelfBookAdder;
import com.ll.fishreader.download.DownloadManager;
import com.ll.fishreader.download.UpdateDownloadListener;
import com.ll.fishreader.download.model.DownloadTask;
import com.ll.fishreader.library.bookparser.BookParserLoader;
import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.ui.activity.ReadActivity;
import com.ll.fishreader.update.config.model.ChannelBookInfo;
import com.ll.fishreader.config.model.PluginInfo;
import com.ll.fishreader.config.model.UpdateInfo;
import com.ll.fishreader.config.model.response.update.UpdateCheckResult;
import com.ll.fishreader.config.ConfigManager;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.utils.PrefsHelper;
import com.ll.fishreader.utils.ToastUtils;
import com.ll.fishreader.utils.UserUtils;
import com.ll.freereader4.R;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Update Manager
 */
public class UpdateManager {
    private static UpdateManager instance = null;
    /**
     * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long CHECK_INTERVAL_MS = 24L * 60L * 60L * 1000L;
    private static final Boolean DEBUG = false;
    private static final String TAG = UpdateManager.class.getSimpleName();

    private UpdateManager() {
    }

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * setData must be called before handleStart, because handleStart reads both fields; the string
     * argument is not used.
     */
    public static class UpdateCallback implements ActionDispatcher.DeepLinkHandler {
        private AppCompatActivity activity;
        private UpdateInfo updateInfo;

        public void setData(AppCompatActivity activity, UpdateInfo updateInfo) {
            this.activity = activity;
            this.updateInfo = updateInfo;
        }

        @Override
        public void handleStart(String s) {
            UpdateDialogFragment fragment = new UpdateDialogFragment();
            fragment.setArguments(UpdateDialogFragment.buildArguments(updateInfo.getUrl(),
                    updateInfo.getForceUpdate(), updateInfo.getVersionName(),
                    updateInfo.getMsgPrompt()));
            fragment.show(activity.getSupportFragmentManager());
        }
    }

    public static class ChannelBookCallback implements ActionDispatcher.DeepLinkHandler {
        private BookInfo book;

        public void setBook(BookInfo book) {
            this.book = book;
        }

        @Override public void handleStart(String s) {
            ShelfBookAdder.addBookToShelf(book.toBook(), null, null);
            ReadActivity.start(App.getInstance(), book.toBook(), false);
        }
    }

    /**
     * For one UpdateInfo: a null value removes check_upgrade and dispatches if the entry existed.
     * A URL that should prompt marks the entry shown and dispatches. A URL that should not prompt
     * may start a download, then removes the entry and dispatches. No URL toasts on a manual check
     * and removes any entry before dispatching.
     */
    private void handleUpdateInfo(Context context, UpdateInfo updateInfo, boolean ignoreNetState) {
        if(updateInfo == null) {
            if(ActionDispatcher.getInstance().find("check_upgrade") != null) {
                ActionDispatcher.getInstance().remove("check_upgrade");
                ActionDispatcher.getInstance().dispatch();
            }
            return;
        }

        if(updateInfo.getUrl() != null) {
            if(shouldShowUpdate(ignoreNetState, updateInfo)) {
                if(DEBUG) Log.e(TAG, "showDialog first");
                ActionDispatcher.ActionEntry actionEntry = ActionDispatcher.getInstance().find(
                        "check_upgrade");
                // A forced update overrides the entry's timeout with 1 * 1000 = 1000.
                if (updateInfo.getForceUpdate() && actionEntry != null) {
                    actionEntry.timeout = 1 * 1000;
                }

                // UpdateCallback needs an activity for the fragment manager. If context is not an
                // AppCompatActivity, or no entry exists, the method returns without dispatching
                // and leaves the entry in place.
                if (context instanceof AppCompatActivity && actionEntry != null) {
                    ((UpdateCallback) actionEntry.handler)
                            .setData((AppCompatActivity) context, updateInfo);
                    actionEntry.shown = true;
                } else {
                    return;

                }
            } else {
                // Prompt suppressed: if the last prompt is over a day old, download in the
                // background (the listener prompts once the apk is in).
                if (isRemindDue()) {
                    if(DEBUG) Log.e(TAG, "downloadAPK first");
                    DownloadManager.getInstance().download(DownloadTask.fromUpdateInfo(updateInfo),
                            new UpdateDownloadListener(context, updateInfo));
                }
                // Either way, drop the entry.
                ActionDispatcher.getInstance().remove("check_upgrade");
            }
        } else {
            // Only a true ignoreNetState shows the already-latest toast.
            if (ignoreNetState) {
                ToastUtils.show(App.getInstance().getString(R.string.update_toast_alreadylastversion));
            }
            if(ActionDispatcher.getInstance().find("check_upgrade") == null){
                return;
            }else{
                ActionDispatcher.getInstance().remove("check_upgrade");
            }

        }

        ActionDispatcher.getInstance().dispatch();
    }

    /**
     * Runs on the main thread because of checkUpdate's observeOn. Each of the three handlers
     * returns early on its own null part.
     */
    private void handleResponse(Context context, boolean ignoreNetState,
            UpdateCheckResult updateCheckResult) {
        handleUpdateInfo(context, updateCheckResult.getUpdateInfo(), ignoreNetState);
        handleBookBundle(updateCheckResult.getBookBundle());
        handleChannelBook(updateCheckResult.getChannelBook());
    }

    private void handleBookBundle(PluginInfo pluginInfo) {
        // A missing plugin or an empty md5 skips the bundle, because the md5 keys the temporary
        // file path.
        if (pluginInfo == null || TextUtils.isEmpty(pluginInfo.getMd5())) {
            return;
        }

        Context context = App.getInstance();
        BookParserLoader parserLoader = BookParserLoader.getInstance();
        if (BookParserLoader.needsUpdate(context, pluginInfo)) {
            File tmpApkFile = parserLoader.getTmpApkFile(context, pluginInfo.getMd5());
            DownloadTask task = new DownloadTask.Builder()
                    .url(pluginInfo.getUrl())
                    .force(true)
                    .path(tmpApkFile.getAbsolutePath())
                    .build();
            DownloadManager.getInstance().download(task, parserLoader.getDownloadListener());
        }
    }

    /**
     * A null channel book finishes the channel_book action at once.
     */
    private void handleChannelBook(ChannelBookInfo channelBook) {
        if (channelBook == null) {
            ActionDispatcher.getInstance().finishAction("channel_book");
            return;
        }

        // The flag makes auto-open a one-shot. It is cleared before the id check and the fetch, so
        // an empty id or a failed fetch still uses it up, and checkUpdate stops adding the
        // channel_book entry afterwards.
        if (!PrefsHelper.getInstance().getBoolean("channel_config_auto_open_book", true)) {
            return;
        }
        PrefsHelper.getInstance().putBoolean("channel_config_auto_open_book", false);

        String bookId = channelBook.getBookId();
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // Fetch errors are only logged, and the channel_book entry is left unmarked.
        BookDetailRepository.getInstance().getBookDetail(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UpdateManager::showChannelBook, UpdateManager::logError);
    }

    /**
     * With no channel_book entry the fetched book is dropped; otherwise the book goes to the
     * callback before dispatch.
     */
    private static void showChannelBook(BookInfo book) {
        ActionDispatcher.ActionEntry entry = ActionDispatcher.getInstance().find("channel_book");
        if (entry == null) {
            return;
        }
        entry.shown = true;
        ((ChannelBookCallback) entry.handler).setBook(book);
        ActionDispatcher.getInstance().dispatch();
    }

    private static void logError(Throwable throwable) {
        Logger.e(throwable);
    }

    private static void showConnectError(boolean ignoreNetState, Throwable throwable) {
        if (ignoreNetState) {
            ToastUtils.show(App.getInstance().getString(R.string.update_toast_connect_error));
        }
    }

    /**
     * Because && binds tighter than ||, an optional automatic check is suppressed when Wi-Fi is
     * both enabled and connected, or when a reminder is not yet due. For example, on mobile data
     * with the last prompt 25 hours ago, it returns true.
     */
    private boolean shouldShowUpdate(boolean ignoreNetState, UpdateInfo updateInfo) {
        // Without a manual check or a forced update, prompt only off Wi-Fi and once per interval
        if (!ignoreNetState && !updateInfo.getForceUpdate()) {
            if (UserUtils.isWifiEnabled() && UserUtils.isWifiConnected(App.getInstance())
                    || !isRemindDue()) {
                return false;
            }
            if(DEBUG) Log.e(TAG, "is not wifi connect and tips belongs to 24 hours");
            return true;
        }
        if(DEBUG) Log.e(TAG, "ignoreNetState : " + ignoreNetState + ", forceUpdage : " + updateInfo.getForceUpdate());
        return true;
    }

    /**
     * The default "0" makes a device that has never been prompted always due. The comparison is
     * strict, so exactly 86,400,000 ms after a prompt is not yet due.
     */
    private boolean isRemindDue() {
        long now = System.currentTimeMillis();
        long shown = Long.valueOf(PrefsHelper.getInstance()
                .getString(UpdateDialogFragment.PREF_SHOW_UPDATE_DIALOG_KEY, "0"));
        return (now - shown) > CHECK_INTERVAL_MS;
    }

    /**
     * Registers the channel_book entry only while the auto-open flag still holds its default true,
     * then fetches config on io and handles the result or error on the main thread. The caller can
     * cancel through the returned Disposable.
     */
    public Disposable checkUpdate(final Context context, final boolean ignoreNetState) {
        if (PrefsHelper.getInstance()
                .getBoolean("channel_config_auto_open_book", true)) {
            ActionDispatcher.getInstance().add("channel_book", 200,
                    new ChannelBookCallback(), false);
        }
        return ConfigManager.getInstance().fetchConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        (r) -> handleResponse(context, ignoreNetState, r),
                        (error) -> showConnectError(ignoreNetState, error));
    }
}
