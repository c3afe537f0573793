package com.ak.base.log;

/**
 * Gives the tag that Logger writes in front of every line.
 */
public interface SdkTag {
    String getTag();
}
