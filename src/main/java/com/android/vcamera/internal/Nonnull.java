package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.When;

@QualifierAnnotation
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Nonnull {
    When when() default When.ALWAYS;
    /**
     * Maps null to NEVER and any other value to ALWAYS; the annotation argument is ignored.
     */
    static class WhenChecker implements QualifierValidator<Nonnull> {
        @Override
        public When check(Nonnull nonnull, Object value) {
            if (value == null) {
                return When.NEVER;
            } else {
                return When.ALWAYS;
            }
        }
    }
}
