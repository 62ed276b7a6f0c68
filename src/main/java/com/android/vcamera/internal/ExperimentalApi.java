package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.RequiresOptIn;
import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.MustBeDocumented;

/**
 * Any public-facing declaration marked with this annotation is considered a part of an
 * experimental API, which is not ready for widespread use.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@MustBeDocumented
public @interface ExperimentalApi {
}
