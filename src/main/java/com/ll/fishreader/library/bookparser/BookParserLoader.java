/*
 * Loads a chapter-parsing plugin apk at runtime and calls into it by reflection. resolveApkFile
 * picks the apk: a downloaded temp copy whose name matches its md5, else the installed
 * files/bookparser.apk, else one copied from assets. load then builds a DexClassLoader and a
 * ParserContext over that apk, reads the parser version from the apk's own assets and caches the
 * Entry object and its two methods. parseChapters and parseChaptersAsync serialize TxtChapter
 * lists to JSON and map the plugin's answers back. A completed download forces a full reload,
 * which cannot run while a parse call holds the same lock.
 */
package com.ll.fishreader.library.bookparser;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.ll.fishreader.App;
import com.ll.fishreader.config.model.PluginInfo;
import com.ll.fishreader.library.bookparser.callback.ChapterLoadCallback;
import com.ll.fishreader.model.bean.BookChapter;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.utils.FileUtils;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.utils.PrefsHelper;
import com.ll.fishreader.widget.page.TxtChapter;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookParserLoader {

    private static final String TMP_PREFIX = "tmp_bp_";
    private static final String TMP_DIR = "tmp_bookparser";
    private static final String TMP_APK_FORMAT = TMP_PREFIX + "%s.apk";
    private static final String APK_NAME = "bookparser.apk";
    private static final String TIMESTAMP_NAME = "bookparser.timestamp";
    private static final String INFO_NAME = "bookparser.info";
    private static final String ENTRY_CLASS = "com.ll.fishreader.library.bookparser.Entry";
    private static final String DO_LOAD = "doLoad";
    private static final String DO_LOAD_ASYNC = "doLoadAsync";
    private static final String METHOD_COMMON_LOADER = "method_common_loader";
    private static BookParserLoader instance;

    public static BookParserLoader getInstance() {
        if (instance == null) {
            instance = new BookParserLoader();
        }
        return instance;
    }

    private ClassLoader classLoader;
    /**
     * Instance of the plugin's Entry class; together with doLoadMethod it tells initEntry whether
     * resolution can be skipped.
     */
    private Object entry;
    private Method doLoadMethod;
    private Method doLoadAsyncMethod;
    /**
     * -1 means not read yet or unreadable; readParserVersion caches the value here.
     */
    private int parserVersion = -1;
    private ParserDownloadListener downloadListener = new ParserDownloadListener();
    private Gson gson = new Gson();
    /**
     * ParserContext over the plugin apk, set by load; when it could not be built this is null and
     * calls fall back to the caller's context.
     */
    private Context context;

    private BookParserLoader() {
    }

    /**
     * Sort order for temp apks, newest modification second first. With f1 at 2000 s and f2 at 1000
     * s it gives -(2000 - 1000) = -1000, so f1 sorts ahead; files modified within the same second
     * compare equal.
     */
    private static int compareModifiedSeconds(File f1, File f2) {
        long sec1 = f1.lastModified() / 1000;
        long sec2 = f2.lastModified() / 1000;
        return (int) -(sec1 - sec2);
    }

    /**
     * No local apk always needs a download, and a local apk whose md5 matches needs none.
     * Otherwise the timestamp file, which holds milliseconds, is cut to seconds and compared with
     * ts: 5000123 ms becomes 5000, so ts 5001 needs an update and ts 4999 does not. Any failure
     * reading or parsing that file counts as needing an update.
     */
    public static boolean needsUpdate(@NonNull Context context, @NonNull PluginInfo pluginInfo) {
        BookParserLoader instance = getInstance();

        File file = instance.getApkFile(context);
        if (!file.exists()) {
            return true;
        } else if (!pluginInfo.getMd5().equalsIgnoreCase(FileUtils.getFileMd5(file))) {
            File timestampFile = instance.getTimestampFile(context);
            try {
                BufferedReader reader = new BufferedReader(new FileReader(timestampFile));
                long timestamp = Long.parseLong(reader.readLine());
                reader.close();
                return timestamp / 1000 < pluginInfo.getTimestamp();
            } catch (Throwable ignored) {
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps an existing loader and Entry; builds them only if absent.
     */
    private synchronized boolean loadIfNeeded(Context context, boolean onlyTmpApk) {
        return load(context, onlyTmpApk, false);
    }

    /**
     * apkChanged drops the cached loader so a new one, a new context and a re-read version come
     * from the freshly resolved apk. If a loader already exists and onlyTmpApk is set, a verified
     * temp apk is only copied into place and the loader is not rebuilt here. initEntry runs last
     * and decides the result.
     */
    private synchronized boolean load(Context context, boolean onlyTmpApk, boolean apkChanged) {
        if (apkChanged) {
            classLoader = null;
        }
        if (classLoader == null) {
            classLoader = createClassLoader(context);
            // Uses the path of bookparser.apk, which resolveApkFile inside createClassLoader has
            // just refreshed.
            this.context = createParserContext(context, getApkFile(context).getAbsolutePath());
            readParserVersion(apkChanged);
        } else if (onlyTmpApk) {
            resolveApkFile(context);
        }
        return initEntry(classLoader, apkChanged);
    }

    /**
     * Only the name prefix is checked; dir is ignored.
     */
    private static boolean isTmpApkName(File dir, String name) {
        return name.startsWith(TMP_PREFIX);
    }

    /**
     * Entry needs a no-arg constructor plus doLoad(Context, String, JSONObject) and
     * doLoadAsync(Context, String, JSONObject, Object). Any reflective failure is logged and
     * returns false; doLoadMethod then stays null, so the next call tries again.
     */
    private boolean initEntry(ClassLoader classLoader, boolean apkChanged) {
        if (classLoader == null) {
            return false;
        }
        // Handles from the old loader must not survive a new apk.
        if (apkChanged) {
            doLoadMethod = null;
            entry = null;
        }
        if (doLoadMethod != null && entry != null) {
            return true;
        }
        try {
            Class<?> clazz = classLoader.loadClass(ENTRY_CLASS);
            entry = clazz.newInstance();
            doLoadMethod = clazz.getDeclaredMethod(DO_LOAD, Context.class,
                    String.class, JSONObject.class);
            doLoadMethod.setAccessible(true);
            doLoadAsyncMethod = clazz.getDeclaredMethod(DO_LOAD_ASYNC, Context.class,
                    String.class, JSONObject.class, Object.class);
            doLoadAsyncMethod.setAccessible(true);
            return true;
        } catch (Throwable e) {
            Logger.e(e);
        }
        return false;
    }

    /**
     * 创建使用解析器 apk 资源的 Context
     */
    private Context createParserContext(Context context, String apkPath) {

        // Points a new AssetManager at the apk through the non-public addAssetPath, then wraps it
        // in Resources using the host's display metrics and configuration. Plugin code reading
        // assets or resources therefore sees the apk's files. Returns null on any failure.
        try {
            AssetManager aMgr = AssetManager.class.newInstance();
            Method addAssetPathMethod = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPathMethod.setAccessible(true);
            addAssetPathMethod.invoke(aMgr, apkPath);
            Resources res = new Resources(aMgr, context.getResources().getDisplayMetrics(), context.getResources().getConfiguration());
            ParserContext contextWrapper = new ParserContext(context);
            contextWrapper.assets = aMgr;
            contextWrapper.resources = res;
            return contextWrapper;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    private ClassLoader createClassLoader(@NonNull Context context) {
        try {
            File file = resolveApkFile(context);
            if (file == null) {
                return null;
            }
            FileUtils.deleteDirectory(new File(context.getFilesDir(), "oat"));
            // Optimized dex goes to the cache dir; the host's class loader is the parent, so
            // classes the host already has are resolved from it first.
            return new DexClassLoader(file.getAbsolutePath(),
                    context.getCacheDir().getAbsolutePath(), null,
                    this.getClass().getClassLoader());
        } catch (Throwable throwable) {
            Logger.e(throwable);
        }
        return null;
    }

    /**
     * 优先使用 md5 校验通过的最新临时 apk，否则使用已有 apk 或从 assets 复制
     */
    @Nullable
    private File resolveApkFile(@NonNull Context context) {
        File apkFile = getApkFile(context);

        File dir = new File(context.getFilesDir(), TMP_DIR);
        File tmpApk = null;
        File[] tmpApkFiles = null;
        if (dir.exists() && dir.isDirectory()) {
            tmpApkFiles = dir.listFiles((parent, name) -> isTmpApkName(parent, name));
            if (tmpApkFiles != null && tmpApkFiles.length > 0) {
                // Newest first, so the first file that passes the md5 check wins.
                Arrays.sort(tmpApkFiles, (o1, o2) -> compareModifiedSeconds(o1, o2));
                for (File f : tmpApkFiles) {
                    String name = f.getName();
                    // The expected md5 is the name between the prefix and the last dot, as
                    // getTmpApkFile writes it: tmp_bp_ab12.apk yields ab12, which must equal the
                    // file's md5 ignoring case. Files whose content does not hash to their name
                    // are passed over.
                    name = name.substring(TMP_PREFIX.length(), name.lastIndexOf("."));
                    if (name.equalsIgnoreCase(FileUtils.getFileMd5(f))) {
                        tmpApk = f;
                        break;
                    }
                }
            }
        }
        // Only after a successful copy are all temp apks deleted, the chosen one included, and the
        // timestamp file rewritten with the current milliseconds that needsUpdate later reads.
        if (tmpApk != null && FileUtils.copyFile(tmpApk, apkFile)) {

            if (tmpApkFiles != null) {
                for (File f : tmpApkFiles) {
                    f.delete();
                }
            }

            // 写入timestamp
            File timestampFile = getTimestampFile(context);
            try {
                FileWriter writer = new FileWriter(timestampFile, false);
                writer.append(String.valueOf(System.currentTimeMillis()));
                writer.close();
            } catch (IOException e) {
            }
        } else if (!apkFile.exists()) {
            if (FileUtils.copyAsset(context, APK_NAME, apkFile)) {
                FileUtils.copyAsset(context, TIMESTAMP_NAME, getTimestampFile(context));
            } else {
                return null;
            }
        }
        // If the temp copy failed but an apk already exists, the existing apk is used unchanged.
        return apkFile;
    }

    /**
     * Reads parser_version_code from bookparser.info in the plugin apk's assets, because context
     * here is the ParserContext. reload discards the cache; the value stays -1 when the context is
     * null or the file cannot be read or parsed.
     */
    public int readParserVersion(boolean reload) {
        if (reload) {
            parserVersion = -1;
        }

        if (parserVersion != -1) {
            return parserVersion;
        }

        if (context != null) {
            try {
                InputStream is = context.getAssets().open(INFO_NAME);
                int size = is.available();
                byte[] buf = new byte[size];
                is.read(buf);
                is.close();
                String json = new String(buf);
                JSONObject jo = new JSONObject(json);
                int code = jo.getInt("parser_version_code");
                parserVersion = code;
            } catch (Throwable ignored) {
            }
        }

        return parserVersion;
    }

    /**
     * Destination for a downloaded plugin, files/tmp_bookparser/tmp_bp_<md5>.apk, the name
     * resolveApkFile checks against the content.
     */
    public File getTmpApkFile(@NonNull Context context, @NonNull String md5) {
        return new File(context.getFilesDir() + File.separator + TMP_DIR, String.format(Locale.getDefault(), TMP_APK_FORMAT, md5));
    }

    /**
     * 处理当前加载的章节
     */
    @Nullable
    public synchronized List<BookChapter> parseChapters(Context context, List<TxtChapter> chapters) {
        // Returns null on empty input, if the plugin cannot be loaded, if it answers nothing or no
        // chapters array, or on any exception, a non-JSONObject answer included.
        if (chapters == null || chapters.size() == 0) {
            return null;
        }

        if (!loadIfNeeded(context, false)) {
            return null;
        }

        try {
            JSONObject req = new JSONObject();
            // Chapters go through Gson to JSON text and then org.json, because the plugin takes a
            // JSONObject request of the form {"chapters": [...]}.
            JSONArray chapterArray = new JSONArray(gson.toJson(chapters));
            req.put("chapters", chapterArray);
            // The plugin's own context is preferred so it resolves its assets and resources.
            Object resp = doLoadMethod.invoke(entry, this.context != null ? this.context : context, METHOD_COMMON_LOADER, req);
            if (resp == null) {
                return null;
            }
            JSONObject respJson = (JSONObject) resp;
            JSONArray array = respJson.optJSONArray("chapters");
            if (array == null) {
                return null;
            }
            Type type = new TypeToken<List<BookChapter>>() {
            }.getType();
            return gson.fromJson(array.toString(), type);
        } catch (Throwable t) {
            Logger.e(t);
        }

        return null;
    }

    private static final String PREF_PRE_VERSION_CODE = "pre_version_code";
    private static final String PREF_SECTION = "BookParser";
    private static final int VERSION_CODE_176 = 176;

    /**
     * While the stored marker (default 0) is below 176, the installed apk is deleted so
     * resolveApkFile reinstalls it from a temp download or assets. The marker is written only when
     * the delete succeeds, so with no file present the check repeats on later calls.
     */
    public void cleanupLegacyFiles(Context context) {
        if (PrefsHelper.getInstance().getInt(PREF_SECTION, PREF_PRE_VERSION_CODE, 0) < VERSION_CODE_176) {
            File apkFile = getApkFile(context);
            if (apkFile.delete()) {
                PrefsHelper.getInstance().putInt(PREF_SECTION, PREF_PRE_VERSION_CODE, VERSION_CODE_176);
            }
        }
        // onlyTmpApk also copies a pending verified temp apk into place when a loader already
        // exists; the outcome is reported as a loadsuccess or loadfailed event.
        boolean result = loadIfNeeded(context, true);
        EventTracker.create(result ? "loadsuccess" : "loadfailed").category("bookparser").report();
    }


    /**
     * Sends the same request as parseChapters but passes a wrapper around listener as the Object
     * argument. Each local failure calls listener.onFailed on the calling thread before returning.
     */
    public synchronized void parseChaptersAsync(Context context, List<TxtChapter> chapters, @NonNull ChapterLoadCallback listener) {
        if (chapters == null || chapters.size() == 0) {
            listener.onFailed();
            return;
        }

        if (!loadIfNeeded(context, false)) {
            listener.onFailed();
            return;
        }

        try {
            JSONObject req = new JSONObject();
            JSONArray chapterArray = new JSONArray(gson.toJson(chapters));
            req.put("chapters", chapterArray);
            doLoadAsyncMethod.invoke(entry, this.context != null ? this.context : context,
                    METHOD_COMMON_LOADER, req,
                    new InnerLoadStateChangeListenerImpl(listener));
        } catch (Throwable t) {
            Logger.e(t);
            listener.onFailed();
        }
    }

    /**
     * Context whose assets and resources come from the plugin apk, with theme resource 0. Both
     * getters return null until createParserContext assigns the fields.
     */
    public static class ParserContext extends ContextThemeWrapper {

        private AssetManager assets;
        private Resources resources;

        public ParserContext(Context context) {
            super(context, 0);
        }

        @Override
        public AssetManager getAssets() {
            return assets;
        }

        @Override
        public Resources getResources() {
            return resources;
        }
    }

    /**
     * Download callbacks for the plugin apk; only completion triggers any work.
     */
    public class ParserDownloadListener extends FileDownloadListener {

        private ParserDownloadListener() {
        }

        private void reloadAfterDownload() {
            // apkChanged forces a new loader, context, version and Entry built from whichever temp
            // apk now verifies.
            load(App.getContext(), true, true);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Runs off the callback thread on AsyncTask's serial executor; because load is
            // synchronized, it waits for any parse call in progress.
            AsyncTask.execute(() -> reloadAfterDownload());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }
    }

    /**
     * Returns the cached version, or tries reading it again while it is -1; it never builds the
     * loader.
     */
    public int getParserVersion() {
        return readParserVersion(false);
    }

    public File getApkFile(@NonNull Context context) {
        return new File(context.getFilesDir(), APK_NAME);
    }

    public ParserDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public File getTimestampFile(@NonNull Context context) {
        return new File(context.getFilesDir(), TIMESTAMP_NAME);
    }
}
