package com.ak.torch.core.request;

/**
 * Loads splash ad data for the bridge.
 */
public interface AdLoader extends Requester {
}
