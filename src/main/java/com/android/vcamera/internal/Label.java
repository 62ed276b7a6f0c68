/*
 * Defines a documented annotation, itself marked with Marker, kept at runtime for reflection,
 * carrying one optional string value.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Marker
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Label {
    /**
     * String value carried by this annotation.
     */
    String value() default "";
}
