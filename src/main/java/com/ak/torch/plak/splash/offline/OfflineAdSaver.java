/*
 * Saves one ad for offline splash display from within its constructor. It first deletes the ad
 * space's folder for the ad's valid date. When prefetching is allowed, it downloads the creative's
 * image, video, logo, linked image and icon into the cache directory. It then writes the ad's JSON
 * into a file under that date folder. The video goes through SplashLoader's queue with its MD5,
 * and the other assets go through ResourceDownloader.
 */
package com.ak.torch.plak.splash.offline;

import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.base.file.FileUtils;
import com.ak.base.utils.SwitchUtils;
import com.ak.torch.base.download.ResourceDownloader;
import com.ak.torch.base.env.AppContext;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.core.loader.splash.SplashLoader;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public final class OfflineAdSaver {
    private AdBean ad;
    private String cacheDir;
    private File cacheFile;

    public OfflineAdSaver(AdBean adBean) {
        this.ad = adBean;
        String offlineDir = AppContext.getOfflineDir(adBean.getSpaceInfo().getAdSpaceId());
        this.cacheDir = AppContext.getCacheDir();
        // The folder path is the ad space's offline dir followed directly by the valid date;
        // deleting it means each saver replaces whatever was stored for that date.
        File file = new File(offlineDir + adBean.getExtra().getValidDate());
        if (!TextUtils.isEmpty(adBean.getExtra().getValidDate()) && file.exists()) {
            FileUtils.delete(file);
        }
        // The file name joins ad id, order id and version, so ad 12, order 3, version 2 becomes
        // "12_3_2.d".
        this.cacheFile = new File(AppContext.getOfflineDir(adBean.getSpaceInfo().getAdSpaceId()) + adBean.getExtra().getValidDate() + "/" + adBean.getExtra().getAdId() + "_" + adBean.getExtra().getOrderId() + "_" + adBean.getExtra().getVersion() + ".d");
        OfflineSplashController controller = OfflineSplashRegistry.getInstance().getController(adBean.getSpaceInfo().getAdSpaceId());
        // Assets are only downloaded in advance when offline caching is allowed for this ad space
        if (SwitchUtils.getMode() == 1 || controller == null || controller.enabled) {
            // Mode 1 always takes this branch; other modes take it unless a controller exists and
            // is disabled. An empty valid date here skips both the downloads and the save.
            if (this.ad.getExtra().getValidDate().length() == 0) {
                Logger.debug("adinfo为空");
                return;
            }
            JSONObject content = this.ad.getCreative().toJson(true);
            String contentImg = content.optString("contentimg", "");
            if (!TextUtils.isEmpty(contentImg)) {
                ResourceDownloader.getInstance().download(contentImg, this.cacheDir, "", "", null);
            }
            String videoUrl = content.optString("video", "");
            String videoMd5 = content.optString("video_md5", "");
            if (!TextUtils.isEmpty(videoUrl)) {
                SplashLoader.getInstance().enqueue(new SplashLoader.DownloadRequest(videoUrl, this.cacheDir, "", "", videoMd5));
            }
            String logoUrl = content.optString("logo", "");
            if (!TextUtils.isEmpty(logoUrl)) {
                ResourceDownloader.getInstance().download(logoUrl, this.cacheDir, "", "", null);
            }
            String linkedImg = content.optString("linkedimg", "");
            if (!TextUtils.isEmpty(linkedImg)) {
                ResourceDownloader.getInstance().download(linkedImg, this.cacheDir, "", "", null);
            }
            String iconUrl = content.optString("icon", "");
            if (!TextUtils.isEmpty(iconUrl)) {
                ResourceDownloader.getInstance().download(iconUrl, this.cacheDir, "", "", null);
            }
            saveAd();
            return;
        }
        // A disabled controller outside mode 1 still saves the JSON, without any asset download.
        saveAd();
    }

    /**
     * An IOException is only logged, so the constructor cannot tell whether the file was written.
     */
    private void saveAd() {
        try {
            FileUtils.writeString(cacheFile, this.ad.toJson().toString());
            Logger.debug("offline ad save over. ");
        } catch (IOException e) {
            Logger.error(e);
        }
    }
}
