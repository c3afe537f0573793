package com.ak.torch.common.bridge;

/**
 * A part of the SDK reached by a numeric method id, so callers need not link against it.
 */
public interface BridgeObject {
    Object invoke(int method, Object... args);
}
