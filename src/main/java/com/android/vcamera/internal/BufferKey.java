package com.android.vcamera.internal;

import android.util.Size;

import java.util.Objects;

/**
 * The size and format BufferSupplier keeps one ImageReader/ImageWriter pair for.
 */
public final class BufferKey {
    public Size outputSize;
    public int format;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BufferKey)) {
            return false;
        }
        BufferKey other = (BufferKey) obj;
        return format == other.format && Objects.equals(outputSize, other.outputSize);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(outputSize, format);
    }
}
