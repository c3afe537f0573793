/*
 * Stands in for the ajtools build plugin's strip marker: the plugin removes the marked member from
 * the builds the value names. Here it only marks.
 */
package com.lucan.ajtools.annotations;

import com.lucan.ajtools.tag.Indate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface AJDelete {
    Indate indate();
}
