/*
 * Annotation for types, kept in class files but not at run time, carrying a name that defaults to
 * GlideApp.
 */
package com.android.vcamera.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface GlideAppOptions {
    String glideName() default "GlideApp";
}
