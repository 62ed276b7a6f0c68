/*
 * Marker annotation kept only in source, so it is absent from compiled classes and at run time.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceRetentionAnnotation {
}
