/*
 * Marker meta-annotation with no members, applicable only to other annotation types and recorded
 * in generated Javadoc.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE})
@Documented
public @interface MarkerAnnotation2 {
}
