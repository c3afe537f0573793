/*
 * Probes a fixed list of nine class names on each load() and keeps the ones found in one shared
 * set; each query method then looks its name up in that set. Every access to the set goes through
 * a synchronized static method, so probes and queries from different threads see one state. Before
 * any load() every query answers false, and since load() only adds, a module stays marked until
 * prepare() empties the set.
 */
package com.ak.torch.base.module;

import com.ak.base.log.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds which platform modules the app carries: a module is loaded when its entry class is on
 * the class path. prepare() forgets the last look, load() looks again.
 */
public final class ModuleLoader {
    private static final String SPLASH = "com.ak.torch.plak.splash.loader.SplashViewLoader";
    private static final String NATIVE = "com.ak.torch.plak.adapter.req.AkNativeRequestAdapter";
    private static final String OPPO = "com.ak.torch.plopposdk.OppoConfig";
    private static final String VIVO = "com.ak.torch.plvivosdk.VivoConfig";
    private static final String MIMO = "com.ak.torch.plxiaomisdk.MiConfig";
    private static final String TOUTIAO = "com.ak.torch.plcsjsdk.CSJConfig";
    private static final String MIAOZHEN = "com.ak.torch.plmiaozhen.MiaozhenConfig";
    private static final String GDTAPI = "com.ak.torch.plgdtapi.bean.GdtApiAdBean";
    private static final String INMOBI = "com.ak.torch.plinmobiapi.bean.InmobiApiAdBean";
    /**
     * The array order is the probe order; a name must be in this array for its query to ever
     * return true.
     */
    private static final String[] MODULES = {SPLASH, NATIVE, OPPO, VIVO, MIMO, TOUTIAO, MIAOZHEN, GDTAPI, INMOBI};
    private static final Set<String> loaded = new HashSet<>();

    private ModuleLoader() {
    }

    public static synchronized void prepare() {
        loaded.clear();
    }

    public static synchronized void load() {
        for (String module : MODULES) {
            try {
                // initialize=false only checks that the class can be found and does not run its
                // static initializers; the SDK's own class loader is used for the lookup.
                Class.forName(module, false, ModuleLoader.class.getClassLoader());
                loaded.add(module);
            } catch (Throwable e) {
                Logger.debug("module absent:" + module);
            }
        }
    }

    private static synchronized boolean isLoaded(String module) {
        return loaded.contains(module);
    }

    public static boolean isSplashLoaded() {
        return isLoaded(SPLASH);
    }

    public static boolean isNativeLoaded() {
        return isLoaded(NATIVE);
    }

    public static boolean isOppoLoaded() {
        return isLoaded(OPPO);
    }

    public static boolean isVivoLoaded() {
        return isLoaded(VIVO);
    }

    public static boolean isMiMoLoaded() {
        return isLoaded(MIMO);
    }

    public static boolean isToutiaoLoaded() {
        return isLoaded(TOUTIAO);
    }

    public static boolean isMiaozhenLoaded() {
        return isLoaded(MIAOZHEN);
    }

    public static boolean isGdtApiLoaded() {
        return isLoaded(GDTAPI);
    }

    public static boolean isInmobiLoaded() {
        return isLoaded(INMOBI);
    }
}
