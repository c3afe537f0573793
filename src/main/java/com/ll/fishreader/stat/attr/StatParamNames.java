/*
 * Source-retained holder for the analytics keys p2 and attr.
 */
package com.ll.fishreader.stat.attr;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatParamNames {

    String P2                     = "p2";
    /*** attr name ***/
    String ATTR                   = "attr";
}
