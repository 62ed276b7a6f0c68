/*
 * Declares a documented marker annotation for method parameters; it is kept at runtime and is
 * itself tagged with the nullability marker.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@NullabilityMarker
@ElementTypeTarget(ElementType.PARAMETER)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ParameterQualifier {
}
