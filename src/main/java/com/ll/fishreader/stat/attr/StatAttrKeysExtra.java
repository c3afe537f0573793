/*
 * Another source-retained holder whose single constant is the "attr" key.
 */
package com.ll.fishreader.stat.attr;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatAttrKeysExtra {

    /*** attr name ***/
    String ATTR                   = "attr";
}
