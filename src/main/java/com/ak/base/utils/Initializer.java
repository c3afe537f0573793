package com.ak.base.utils;

import com.ak.base.net.RequestDispatcher;

/**
 * Prepares the base modules: init() the cache folder, init("network") the request pool.
 */
public final class Initializer {

    private Initializer() {
    }

    public static void init() {
        Cleaner.getCacheRoot().mkdirs();
    }

    public static void init(String module) {
        if ("network".equals(module)) {
            RequestDispatcher.getInstance();
        }
    }
}
