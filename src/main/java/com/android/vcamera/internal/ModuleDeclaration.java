/*
 * Type annotation kept at runtime with two class-array attributes, includes and subcomponents,
 * each empty by default.
 */
package com.android.vcamera.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface ModuleDeclaration {

  Class<?>[] includes() default {};

  Class<?>[] subcomponents() default {};

}
