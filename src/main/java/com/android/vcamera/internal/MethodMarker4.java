/*
 * Declares a documented marker annotation for methods. It has runtime retention, so reflection can
 * see it, and it has no elements.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
public @interface MethodMarker4 {
}
