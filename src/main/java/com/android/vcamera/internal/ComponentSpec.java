package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an injection component: the component types it depends on and the modules that provide
 * its values. Kept at runtime so reflection can read both lists.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ComponentSpec {
    Class<?>[] modules() default {};

    Class<?>[] dependencies() default {};
}
