/*
 * Stands in for the ajtools build plugin's debug marker: the plugin strips the debug parts of the
 * marked code from release builds. Here it only marks.
 */
package com.lucan.ajtools.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface AJDebug {
}
