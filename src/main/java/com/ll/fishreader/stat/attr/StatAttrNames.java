/*
 * Source-retained holder for two analytics keys: the parameter p2 and the attribute attr.
 */
package com.ll.fishreader.stat.attr;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatAttrNames {

    String P2                     = "p2";
    /*** attr name ***/
    String ATTR                   = "attr";
}
