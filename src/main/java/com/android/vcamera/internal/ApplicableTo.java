/*
 * Declares a meta-annotation that can only be placed on other annotation types and is kept at
 * runtime. It has one class-valued element, which defaults to Object.class.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicableTo {
    Class<?> applicableTo() default Object.class;
}
