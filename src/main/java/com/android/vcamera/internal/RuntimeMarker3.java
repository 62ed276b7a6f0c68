/*
 * Marker annotation with no elements, kept at runtime so reflection can read it.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@AnnotationTypeMarker
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeMarker3 {
}
