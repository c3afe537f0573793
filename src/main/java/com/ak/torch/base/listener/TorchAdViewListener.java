package com.ak.torch.base.listener;

/**
 * The host's listener of an ad view.
 */
public interface TorchAdViewListener {
    void onAdShow();

    void onAdClick();
}
