package com.ak.torch.base.adapter;

/**
 * An ad that comes with a linked image shown before it.
 */
public interface LinkedNativeAdapter extends NativeAdapter {
    String getLinkedImage();

    boolean isLinked();
}
