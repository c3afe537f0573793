/*
 * Builds click events, reported under the name plus "_click".
 */
package com.ll.fishreader.stat;

/**
 * Click events.
 */
public class EventTracker {
    public static StatTracker create(String name) {
        return new StatTracker(name, "click");
    }
}
