/*
 * Source-retained annotation type whose only member is the attribute key constant "attr".
 */
package com.ll.fishreader.stat.attr;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatAttrKeys {

    /*** attr name ***/
    String ATTR                   = "attr";
}
