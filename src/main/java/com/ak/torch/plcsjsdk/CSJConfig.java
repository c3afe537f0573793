/*
 * Holds the plugin's id and version plus a process-wide initialized flag. init submits an InitTask
 * to TaskExecutor unless the flag is already set, and that task sets the flag only when SDK setup
 * succeeds.
 */
package com.ak.torch.plcsjsdk;

import com.ak.thread.TaskExecutor;
import com.ak.torch.base.plugin.PluginConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class CSJConfig extends PluginConfig {
    // Set once the SDK initialization has completed
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(String appId) {
        if (initialized.get()) {
            return;
        }
        TaskExecutor.submit(new InitTask(appId));
    }

    @Override
    public final int getPluginId() {
        return 512;
    }

    @Override
    public final String getPluginVersion() {
        return "4.7.30743";
    }
}
