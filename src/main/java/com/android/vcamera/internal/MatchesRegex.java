/*
 * Runtime-retained annotation marking values as regular expressions. Its validator rates a
 * constant: non-strings and strings that Pattern.compile rejects give When.NEVER, and strings that
 * compile give When.ALWAYS.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.annotation.Syntax;
import javax.annotation.meta.TypeQualifierValidator;
import javax.annotation.meta.When;

@Syntax("RegEx")
@MarkerAnnotation2
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface MatchesRegex {
    /**
     * Defaults to When.ALWAYS when a use site sets no value.
     */
    When when() default When.ALWAYS;

    class RegexValidator implements TypeQualifierValidator<MatchesRegex> {
        @Override
        public When forConstantValue(MatchesRegex matchesRegex, Object o) {
            if (!(o instanceof String)) {return When.NEVER;}

            try {
                Pattern.compile((String) o);
                return When.ALWAYS;
            } catch (PatternSyntaxException e) {
                return When.NEVER;
            }
        }
    }
}
