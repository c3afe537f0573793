/*
 * Singleton bridge for landing-page codes: it creates a LandingPageBridge, looks up a stored
 * value, and validates a value before storing it.
 */
package com.ak.torch.bridge;

import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.landingpage.LandingPageBridge;
import com.ak.torch.landingpage.LandingPageUtils;

/**
 * 落地页方法桥接
 */
public class LandingPageBridgeObject implements BridgeObject {
    private static volatile LandingPageBridgeObject instance;

    private LandingPageBridgeObject() {
    }

    public static LandingPageBridgeObject getInstance() {
        if (instance == null) {
            synchronized (LandingPageBridgeObject.class) {
                if (instance == null) {
                    instance = new LandingPageBridgeObject();
                }
            }
        }
        return instance;
    }

    @Override
    public Object invoke(int method, Object... args) {
        switch (method) {
            case 103003:
                // A fresh LandingPageBridge is returned on every call; no instance is shared.
                return new LandingPageBridge();
            case 103005:
                return LandingPageUtils.lookup((String) args[0], (String) args[1]);
            case 103006:
                // args[1] to args[3] are validated, and only a valid result stores args[0] with
                // args[1]. The Boolean result is returned either way.
                boolean result = LandingPageUtils.validate((String) args[1], (String) args[2],
                        (String) args[3]);
                if (result)
                    LandingPageUtils.store((String) args[0], (String) args[1]);
                return result;
        }
        return null;
    }
}
