package com.ak.torch.core.request;

/**
 * A loader whose ad is shown once loaded.
 */
public interface ShowableLoader extends Requester {
    void show();
}
