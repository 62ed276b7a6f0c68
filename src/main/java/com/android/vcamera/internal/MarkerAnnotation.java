/*
 * Marker annotation with no elements, kept at runtime so reflection can detect it, and listed in
 * generated Javadoc.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@AnnotationTypeMarker
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface MarkerAnnotation {

}
