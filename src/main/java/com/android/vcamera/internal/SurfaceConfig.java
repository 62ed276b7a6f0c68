/*
 * Pairs an output size with an image format as a value key: two configs are equal when both the
 * format and the size are equal.
 */
package com.android.vcamera.internal;

import android.util.Size;

public final class SurfaceConfig {

    public Size outputSize;


    public int format;

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if ((obj instanceof SurfaceConfig)) {
            SurfaceConfig other = (SurfaceConfig) obj;

            // outputSize must be non-null before configs are compared or hashed, or these calls
            // throw.
            if (format == other.format
                    && outputSize.equals(other.outputSize)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // The format occupies the upper bits and the size hash is OR-ed in; format 1 contributes
        // 65536. Bits can overlap, but equal configs still hash equally.
        return format << 16 | outputSize.hashCode();
    }



    @Override
    public final String toString() {
        return "[ mOutputSize " + outputSize
                + " mFormat " + format
                + " ]";
    }


}
