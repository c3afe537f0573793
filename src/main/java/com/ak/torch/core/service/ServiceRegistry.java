package com.ak.torch.core.service;

import com.ak.torch.download.ApkNotifier;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The services other SDK parts ask for by id through Core.invokeService: 101 is the ApkListener
 * that shows an outside platform's app downloads as notifications.
 */
public final class ServiceRegistry {
    public static final int APK_LISTENER = 101;
    private static final Map<Integer, Object> services = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    public static void init() {
        services.put(APK_LISTENER, new ApkNotifier());
    }

    /**
     * Registers the services first if init has not run yet.
     */
    public static Object get(int id) {
        if (services.isEmpty()) {
            init();
        }
        return services.get(id);
    }
}
