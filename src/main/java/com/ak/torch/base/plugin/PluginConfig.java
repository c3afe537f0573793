package com.ak.torch.base.plugin;

/**
 * A platform module: its id and version.
 */
public abstract class PluginConfig {
    public abstract int getPluginId();

    public abstract String getPluginVersion();
}
