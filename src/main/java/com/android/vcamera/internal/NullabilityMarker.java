/*
 * Documented annotation kept at runtime that applies the JSR-305 Nonnull meta-annotation with
 * When.UNKNOWN, marking nullness as unknown, and also carries MarkerAnnotation2.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.When;

@Nonnull(when = When.UNKNOWN)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@MarkerAnnotation2
public @interface NullabilityMarker { }
