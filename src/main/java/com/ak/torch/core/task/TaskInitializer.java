package com.ak.torch.core.task;

import com.ak.torch.download.extend.DownloadExtendManager;

/**
 * Picks up the work an earlier run left: the app downloads that did not finish.
 */
public final class TaskInitializer {

    private TaskInitializer() {
    }

    public static void init() {
        DownloadExtendManager.getInstance().refresh();
    }
}
