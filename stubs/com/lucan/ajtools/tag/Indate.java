/*
 * Stands in for the ajtools build plugin's build kinds, named by AJDelete.
 */
package com.lucan.ajtools.tag;

public enum Indate {
    OUTER
}
