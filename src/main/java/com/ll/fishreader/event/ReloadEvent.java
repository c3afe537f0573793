package com.ll.fishreader.event;

/**
 * Asks the bookshelf to reload its books from the database.
 */
public class ReloadEvent {
}
