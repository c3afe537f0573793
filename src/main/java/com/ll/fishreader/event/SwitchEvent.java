package com.ll.fishreader.event;

/**
 * Ads switched on or off.
 */
public class SwitchEvent {
    public final boolean enabled;

    public SwitchEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
