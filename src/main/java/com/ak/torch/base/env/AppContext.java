package com.ak.torch.base.env;

import android.content.Context;

import com.ak.base.context.ContextHolder;
import com.ak.base.utils.Cleaner;

import java.io.File;

/**
 * Where the SDK keeps its files, and its name prefix.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Context getContext() {
        return ContextHolder.getContext();
    }

    public static String getNamePrefix() {
        return "torch_";
    }

    /**
     * Downloads, in the cleaned cache folder; ends with a separator.
     */
    public static String getCacheDir() {
        return new File(Cleaner.getCacheRoot(), "torch").getAbsolutePath() + File.separator;
    }

    /**
     * The offline ads of one space; ends with a separator.
     */
    public static String getOfflineDir(String spaceId) {
        return new File(getContext().getFilesDir(), "torch" + File.separator + "offline" + File.separator + spaceId)
                .getAbsolutePath() + File.separator;
    }

    public static String getStrategyFilePath() {
        return new File(getContext().getFilesDir(), "torch" + File.separator + "strategy.json").getAbsolutePath();
    }

    public static String getProfileTaskTag() {
        return getNamePrefix() + "profile_";
    }
}
