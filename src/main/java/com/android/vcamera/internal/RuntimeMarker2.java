/*
 * Memberless marker annotation that can be placed only on other annotation types. It is kept at
 * runtime for reflection and listed in generated docs.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value=ElementType.ANNOTATION_TYPE)
@Documented
public @interface RuntimeMarker2 {
}
