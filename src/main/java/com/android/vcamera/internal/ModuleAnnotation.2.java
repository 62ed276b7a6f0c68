/*
 * Type annotation that lists module classes, empty by default, and is readable through reflection
 * at run time. Its nested Marker annotation declares no retention, so it defaults to CLASS and is
 * not visible at run time.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ModuleAnnotation {
    Class<?>[] modules() default {};

    @Target(ElementType.TYPE)
    @Documented
    @interface Marker {}
}
