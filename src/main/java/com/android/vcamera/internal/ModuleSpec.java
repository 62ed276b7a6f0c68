/*
 * Package-private type annotation holding two string arrays, both empty by default, kept in class
 * files but not visible at runtime.
 */
package com.android.vcamera.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
@interface ModuleSpec {
    String[] extensions() default {};

    String[] modules() default {};
}
