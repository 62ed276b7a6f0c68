/*
 * Defines a marker annotation that is kept at runtime and included in generated documentation.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@AnnotationTypeMarker
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ExperimentalFeature {
}
