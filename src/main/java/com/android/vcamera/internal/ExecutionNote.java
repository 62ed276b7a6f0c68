/*
 * Source-only annotation with an empty target list, so it cannot be placed on any declaration. It
 * carries a reason string and a type string.
 */
package com.android.vcamera.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({})
@kotlin.annotation.Target(allowedTargets = {})
public @interface ExecutionNote {
    String reason();

    String type();
}
