/*
 * Runtime-retained marker annotation with no elements.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@AnnotationTypeMarker
@Retention(RetentionPolicy.RUNTIME)
public @interface Tracked {
}
