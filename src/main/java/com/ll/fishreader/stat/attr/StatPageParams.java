/*
 * Holds analytics parameter keys for the current and previous page, a registration type, a
 * registration id and a unique id, in a source-retained annotation type.
 */
package com.ll.fishreader.stat.attr;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatPageParams {

    String CURPAGE          = "curpage";
    String PREPAGE          = "prepage";

    String REGISTER_TYPE    = "register_type";
    String REGISTER_ID      = "register_id";
    String UNIQUE_ID        = "uniqueid";
}
