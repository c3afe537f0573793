package com.ak.torch.core.task.config;

import com.ak.torch.base.settings.ReportCodes;

/**
 * Applies the server's settings to the SDK at init.
 */
public final class AdConfig {

    private AdConfig() {
    }

    public static void init() {
        ReportCodes.maxStrategyRequests = RemoteConfig.getInt("max_strategy_requests", ReportCodes.maxStrategyRequests);
    }
}
