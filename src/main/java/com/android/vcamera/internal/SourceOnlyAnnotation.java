/*
 * Marker annotation kept only in source and listed in generated Javadoc.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnlyAnnotation {
}
