/*
 * Runtime-visible annotation for types that lists module classes and dependency classes, both
 * defaulting to empty arrays, with two nested marker annotations for component and subcomponent
 * scope.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleInfo {
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface ComponentScope {
    }
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface SubcomponentScope {
    }

    Class<?>[] modules() default {};
    Class<?>[] dependencies() default {};
}
