package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.RequiresOptIn;
import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.MustBeDocumented;

/**
 * Marks declarations that need care when used, such as shutting down the shared dispatchers.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@MustBeDocumented
public @interface DelicateApi {
}
