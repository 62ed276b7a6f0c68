/*
 * Runtime-retained, documented meta-annotation usable only on annotation types. Its value lists
 * ElementType kinds and defaults to an empty array.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value= RetentionPolicy.RUNTIME)
@Target(value=ElementType.ANNOTATION_TYPE)
public @interface ElementTypeTarget {
	public ElementType[] value() default {};
}
