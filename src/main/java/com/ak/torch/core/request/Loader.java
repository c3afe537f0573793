package com.ak.torch.core.request;

/**
 * An AdLoader that is told when its time is up.
 */
public interface Loader extends AdLoader {
    void onTimeout();
}
