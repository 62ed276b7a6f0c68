/*
 * Runtime-visible method annotation carrying one required string value, itself meta-annotated with
 * UnwrapMarker, so reflection can read both.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@UnwrapMarker
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NamedMethodMarker {
    String value();
}
