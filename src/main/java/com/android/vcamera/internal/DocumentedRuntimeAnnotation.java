package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A documented annotation.
 * <p>
 * This annotation is {@link Retention} {@link RetentionPolicy#RUNTIME}
 * This annotation is {@link Documented}.
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface DocumentedRuntimeAnnotation {
}
