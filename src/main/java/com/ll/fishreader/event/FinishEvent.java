package com.ll.fishreader.event;

/**
 * Asks the main screen to close (a declined forced update).
 */
public class FinishEvent {
}
