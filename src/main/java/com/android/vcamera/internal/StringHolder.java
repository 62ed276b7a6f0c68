/*
 * Immutable holder for one String, set once in the constructor; null is accepted.
 */
package com.android.vcamera.internal;

public final class StringHolder {
    public final String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
