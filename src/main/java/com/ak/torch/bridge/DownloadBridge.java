/*
 * Singleton bridge that maps four download codes onto DownloadDispatcher and
 * DownloadExtendManager. Only code 103002 returns a value.
 */
package com.ak.torch.bridge;

import com.ak.torch.base.bean.AdBean;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.download.DownloadDispatcher;
import com.ak.torch.download.extend.DownloadExtendManager;

/**
 * 下载方法桥接
 */
public class DownloadBridge implements BridgeObject {
    private static volatile DownloadBridge instance;

    private DownloadBridge() {
    }

    public static DownloadBridge getInstance() {
        if (instance == null) {
            synchronized (DownloadBridge.class) {
                if (instance == null) {
                    instance = new DownloadBridge();
                }
            }
        }
        return instance;
    }

    @Override
    public Object invoke(int method, Object... args) {
        switch (method) {
            case 103002:
                // The whole argument array is forwarded, so DownloadDispatcher defines how it is
                // laid out.
                return DownloadDispatcher.dispatch(args);
            case 8001:
                DownloadExtendManager.getInstance().refresh();
                break;
            case 104001:
                // The third start argument is always 0 for calls coming through this bridge.
                DownloadExtendManager.getInstance().start((String) args[0], (String) args[1], 0);
                break;
            case 8002:
                // The argument must be an AdBean, or the cast throws ClassCastException to the
                // caller.
                DownloadExtendManager.getInstance().remove((AdBean) args[0]);
                return null;
        }
        return null;
    }
}
