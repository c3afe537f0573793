package com.ak.torch.core.request;

/**
 * Loads native ads for the bridge.
 */
public interface NativeAdLoader extends Requester {
}
