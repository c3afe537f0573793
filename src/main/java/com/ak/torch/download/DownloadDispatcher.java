package com.ak.torch.download;

import com.ak.torch.core.service.ServiceRegistry;

/**
 * Answers Core.invokeService: the first argument is the id of the service asked for.
 */
public final class DownloadDispatcher {

    private DownloadDispatcher() {
    }

    public static Object dispatch(Object[] args) {
        if (args == null || args.length == 0 || !(args[0] instanceof Integer)) {
            return null;
        }
        return ServiceRegistry.get((Integer) args[0]);
    }
}
