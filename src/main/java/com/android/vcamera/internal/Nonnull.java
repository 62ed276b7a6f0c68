/*
 * Declares a runtime-retained type-qualifier annotation for non-null values whose When element
 * defaults to ALWAYS; its nested validator maps a constant to NEVER when it is null and ALWAYS
 * otherwise.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.TypeQualifierValidator;
import javax.annotation.meta.When;

@TypeQualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Nonnull {
    When when() default When.ALWAYS;
    static class WhenChecker implements TypeQualifierValidator<Nonnull> {
        @Override
        public When forConstantValue(Nonnull nonnull, Object value) {
            if (value == null) {
                return When.NEVER;
            } else {
                return When.ALWAYS;
            }
        }
    }
}
