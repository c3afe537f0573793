package com.ak.base.event.listener;

/**
 * Marker for the SDK's view event listeners.
 */
public interface EventListener {
}
