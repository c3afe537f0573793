package com.ak.torch.base.listener;

/**
 * The host's listener of an ad view that a loader shows.
 */
public interface TorchAdViewLoaderListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();
}
