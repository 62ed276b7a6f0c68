/*
 * Runtime-retained, documented annotation marking a value as possibly null through JSR-305 Nonnull
 * with When.MAYBE.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.When;

@Nonnull(when = When.MAYBE)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@MarkerAnnotation2
public @interface MaybeNullable {
}
