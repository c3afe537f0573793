package com.ak.torch.base.util;

import com.ak.torch.base.codec.KeyCodec;

/**
 * Cuts the "ag" prefix of an SDK key.
 */
public final class PrefixHelper {

    private PrefixHelper() {
    }

    public static String removePrefix(String key) {
        return KeyCodec.encode(key, "^ag{1}");
    }
}
