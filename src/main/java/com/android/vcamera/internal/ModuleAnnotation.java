/*
 * Declares a documented, runtime-retained annotation for types that lists included classes and
 * subcomponent classes. Both lists default to empty arrays.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented @Retention(RetentionPolicy.RUNTIME) // Make this  available in runtime.
@Target(ElementType.TYPE)
public @interface ModuleAnnotation {
    Class<?>[] includes() default {};
    Class<?>[] subcomponents() default {};
}
