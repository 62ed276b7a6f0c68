/*
 * Qualifier annotation with no members, kept at runtime and documented.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@javax.inject.Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeMarker4 {

}
