package com.ak.torch.core.request;

/**
 * A request adapter of an outside ad platform's SDK.
 */
public interface RequestAdapter extends NativeAdLoader {
}
