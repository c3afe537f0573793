package com.ak.torch.base.listener;

/**
 * The host's listener of an ad loader: the loaded ads, or the failure.
 */
public interface TorchAdLoaderListener<T> {
    void onAdLoadSuccess(T ads);

    void onAdLoadFailed(int code, String msg);
}
