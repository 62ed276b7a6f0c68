package com.android.vcamera.internal;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets reflection read value(), the annotation class it names, on fields,
 * parameters and methods.
 */
@Marker
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
@CacheMarker
public @interface AnnotationWrapper {
    Class<? extends Annotation> value();
}
