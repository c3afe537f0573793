package com.ak.torch.core.dispatch;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ak.base.context.ContextHolder;
import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.core.cache.AdStore;
import com.ak.torch.download.extend.DownloadExtendManager;

import org.json.JSONObject;

/**
 * Carries out the action of a clicked ad: downloading the promoted app of the ad with a key, or
 * opening the link an action object names.
 */
public final class ActionDispatcher {

    public ActionDispatcher() {
    }

    /**
     * Starts the download of the app the stored ad of this key promotes.
     */
    public static void dispatch(String key, JSONObject extra) {
        AdBean adBean = AdStore.get(key);
        if (adBean == null || TextUtils.isEmpty(adBean.getInfo().getAppBean().url)) {
            Logger.debug("no app to download for key:" + key);
            return;
        }
        DownloadExtendManager.getInstance().start(adBean.getInfo().getAppBean().url, adBean.getSpec().getAppName(), 0);
    }

    /**
     * Opens the "deeplink" of the action, or else its "url", in the app that handles it.
     */
    public static void dispatch(JSONObject action) {
        if (action == null) {
            return;
        }
        String link = action.optString("deeplink");
        if (TextUtils.isEmpty(link)) {
            link = action.optString("url");
        }
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
