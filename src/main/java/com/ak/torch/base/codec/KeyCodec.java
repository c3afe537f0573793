package com.ak.torch.base.codec;

/**
 * Turns a host id into the key the SDK's server knows: the part that matches the pattern is cut
 * from its start ("^ag{1}" cuts a leading "ag").
 */
public final class KeyCodec {

    private KeyCodec() {
    }

    public static String encode(String id, String pattern) {
        return id == null ? "" : id.replaceFirst(pattern, "");
    }
}
