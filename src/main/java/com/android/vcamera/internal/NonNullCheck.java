/*
 * A documented type qualifier annotation, kept at runtime, whose when value defaults to
 * When.ALWAYS.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.When;

@TypeQualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface NonNullCheck {

    When when() default When.ALWAYS;
}
