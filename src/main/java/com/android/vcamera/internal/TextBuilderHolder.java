/*
 * Wraps a single StringBuilder for callers to append to; the reference never changes.
 */
package com.android.vcamera.internal;

public final class TextBuilderHolder {
    public final StringBuilder builder = new StringBuilder();
}
