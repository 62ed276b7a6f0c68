/*
 * Final class with no members; the private constructor prevents instances.
 */
package com.android.vcamera.internal;

public final class UtilityHolder {
    private UtilityHolder() {
    }
}
