package com.ak.torch.common.bridge;

/**
 * A part of the SDK reached by a numeric method id, so callers need not link against it.
 */
public interface BridgeObject {
    Object invoke(int method, Object... args);

    /**
     * The video events a player reports to the bridge bound to it, sent as methods: the event
     * code (81 started, 82 paused, 83 continued, 84 stopped), 85 ended, 86 video info, 87 error.
     */
    default void onVideoChanged(int code, int position, int extra) {
        invoke(code, position, extra);
    }

    default void onVideoEnded() {
        invoke(85);
    }

    default void updateVideoInfo(int value) {
        invoke(86, value);
    }

    default void onError(int code, int extra) {
        invoke(87, code, extra);
    }
}
