package com.ll.fishreader.utils;

import java.util.Collection;
import java.util.Collections;

/**
 * The book sources whose chapter lists the reader keeps in its database and reads from there.
 */
public class SourceConfig {
    public static final Collection<String> ALLOWED_SOURCES = Collections.singleton("fishreader");
}
