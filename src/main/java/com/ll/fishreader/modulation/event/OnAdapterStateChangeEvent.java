package com.ll.fishreader.modulation.event;

/**
 * A card list became visible or hidden; posted under the adapter's hash code.
 */
public class OnAdapterStateChangeEvent {
    public boolean isVisibleToUser;
}
