package com.ak.torch.core.request;

/**
 * Anything that starts an ad request; the outcome comes back through its RequestConfig.
 */
public interface Requester {
    void request();
}
