/*
 * Documented marker annotation with no elements, kept at runtime and itself annotated with
 * MarkerMeta.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@MarkerMeta
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface EnhancedMarker {}
