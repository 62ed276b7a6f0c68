/*
 * Documented marker annotation with source retention, so reflection never sees it.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Documented
public @interface SourceMarker {
}
