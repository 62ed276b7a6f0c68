/*
 * Type annotation holding one message string, kept in class files but not visible to runtime
 * reflection because of its CLASS retention.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 提醒将类继承替换成实例化
 */
@Documented
@Inherited
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ReplaceWithRealInstance {
    String value() default "Create a real instance instead";
}
