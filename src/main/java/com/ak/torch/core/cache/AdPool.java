package com.ak.torch.core.cache;

import com.ak.base.file.FileUtils;
import com.ak.base.log.Logger;
import com.ak.base.utils.DateUtils;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.env.AppContext;

import java.io.File;

import org.json.JSONObject;

/**
 * The ads saved offline for an ad space: today's folder under the space's offline directory.
 */
public final class AdPool {
    private static final AdPool instance = new AdPool();

    private AdPool() {
    }

    public static AdPool getInstance() {
        return instance;
    }

    /**
     * @return the first ad saved for today, or null
     */
    public AdBean getAd(String adSpaceId) {
        File[] files = new File(AppContext.getOfflineDir(adSpaceId) + DateUtils.formatDate("yyyy-MM-dd", 0)).listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.getName().endsWith(".d")) {
                try {
                    return new AdBean(new JSONObject(FileUtils.readString(file)));
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        return null;
    }
}
