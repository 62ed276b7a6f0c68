/*
 * A memberless marker annotation, allowed only on methods and kept at runtime so reflection can
 * read it.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnMethodMarker {
}
