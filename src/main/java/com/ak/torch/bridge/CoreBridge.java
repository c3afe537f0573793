/*
 * Logs each method code and forwards it, with its argument array unchanged, to the bridge
 * singleton that handles that code. Unlisted codes return null. A code added here must also appear
 * in the target bridge's own switch, or that bridge silently returns null for it.
 */
package com.ak.torch.bridge;

import com.ak.base.log.Logger;
import com.ak.torch.common.bridge.BridgeObject;

/**
 * 模块方法调用桥接
 */
public class CoreBridge implements BridgeObject {
    @Override
    public Object invoke(int method, Object... args) {
        Logger.debug("调用方法："+method);
        // The case groups must match the target bridges exactly; moving a code to the wrong group
        // sends its arguments to a switch that ignores it.
        switch (method) {
            case 8001:
            case 8002:
            case 103002:
            case 104001:
                return DownloadBridge.getInstance().invoke(method, args);
            case 102006:
            case 102012:
            case 103001:
                return CommonBridge.getInstance().invoke(method, args);
            case 102007:
            case 102008:
            case 102009:
            case 102010:
            case 102011:
            case 102013:
            case 102014:
                return AdRequestBridge.getInstance().invoke(method, args);

            case 103004:
                //视频播放桥接
                return VideoPlayerBridge.getInstance().invoke(method, args);
            case 103003:
            case 103005:
            case 103006:
                return LandingPageBridgeObject.getInstance().invoke(method, args);
            case 106001:
            case 106002:
            case 106003:
            case 106004:
                return AuxiliaryBridge.getInstance().invoke(method, args);
        }
        return null;
    }
}
