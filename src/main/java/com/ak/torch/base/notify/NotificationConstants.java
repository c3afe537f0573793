package com.ak.torch.base.notify;

/**
 * The namespace of the download notification actions and the offset of their request codes.
 */
public final class NotificationConstants {
    public static String namespace = "torch";
    public static int idOffset = 10000;

    private NotificationConstants() {
    }

    public static void register(String name) {
        namespace = name;
    }
}
