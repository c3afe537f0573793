package com.ak.torch.core.util;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Ids of the ads the SDK wraps: the same place, seed and mode always give the same id.
 */
public final class UuidUtils {

    private UuidUtils() {
    }

    public static String generate(String placeId, String seed, int mode) {
        return UUID.nameUUIDFromBytes((placeId + "_" + seed + "_" + mode).getBytes(Charset.forName("UTF-8"))).toString();
    }
}
