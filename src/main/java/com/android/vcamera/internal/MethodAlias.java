/*
 * Method annotation that holds one String; with CLASS retention it stays in class files but cannot
 * be read by runtime reflection.
 */
package com.android.vcamera.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface MethodAlias {
    String value();
}
