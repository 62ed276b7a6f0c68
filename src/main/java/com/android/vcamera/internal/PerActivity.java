package com.android.vcamera.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Scope of a component that lives as long as one activity.
 */
@MarkerMeta
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
