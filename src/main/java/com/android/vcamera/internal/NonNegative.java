/*
 * JSR-305 type qualifier marking numbers as non-negative, with ALWAYS as the default. The nested
 * validator decides the outcome for constant values.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.TypeQualifierValidator;
import javax.annotation.meta.When;

@TypeQualifier(applicableTo = Number.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface NonNegative {
    When when() default When.ALWAYS;

    class NonNegativeValidator implements TypeQualifierValidator<NonNegative> {

        @Override
        public When forConstantValue(NonNegative nonNegative, Object value) {
            // Non-numbers give NEVER. Long, Double and Float compare in their own type, and every
            // other Number compares through intValue. A Double of -0.0 or NaN is not below 0, so
            // it yields ALWAYS.
            if (!(value instanceof Number)) {
                return When.NEVER ;
            }
            Number n = (Number) value;
            if (n instanceof Long) {
                return (n.longValue() < 0) ? When.NEVER : When.ALWAYS;
            }
            if (n instanceof Double) {
                return (n.doubleValue() < 0) ? When.NEVER : When.ALWAYS;
            }
            if (n instanceof Float) {
                return (n.floatValue() < 0) ? When.NEVER : When.ALWAYS;
            }
            return (n.intValue() < 0) ? When.NEVER : When.ALWAYS;
        }
    }
}
