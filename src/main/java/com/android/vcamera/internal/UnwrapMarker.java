/*
 * Meta-annotation that can be placed only on other annotation types and is kept at runtime. Its
 * single flag, unwrapValue, defaults to true.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface UnwrapMarker {
    boolean unwrapValue() default true;
}
