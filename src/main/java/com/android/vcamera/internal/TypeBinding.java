/*
 * Method annotation that carries a Class value; it is kept at run time so reflection can read it,
 * and is itself tagged with BindingMarker.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import com.android.vcamera.internal.InjectModules.BindingMarker;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@BindingMarker
public @interface TypeBinding {

    /**
     * A binding's value.
     *
     * @return A binding's value.
     */
    Class<?> value();
}
