/*
 * Cache key built from a signature string, a modification time and a version. updateDigest feeds
 * all three into a MessageDigest, and equals and hashCode compare the same three values, so keys
 * that are equal also digest alike.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class SignatureKey implements CacheKey {
    @NonNull private final String signatureString;
    private final long timestamp;
    private final int version;

    public SignatureKey(@Nullable String signature, long modified, int version) {
        // A null signature becomes an empty string, so the rest of the class needs no null checks.
        this.signatureString = signature != null ? signature : "";
        this.timestamp = modified;
        this.version = version;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Twelve bytes: the 8-byte timestamp followed by the 4-byte version, in ByteBuffer's
        // default big-endian order.
        messageDigest.update(ByteBuffer.allocate(12)
                .putLong(timestamp)
                .putInt(version)
                .array());
        messageDigest.update(signatureString.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SignatureKey that = (SignatureKey) o;

        return timestamp == that.timestamp
                && version == that.version
                && signatureString.equals(that.signatureString);
    }

    @Override
    public int hashCode() {
        int result = signatureString.hashCode();
        // Folds the long's high half into its low half; a timestamp of 0x100000002 contributes 3.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + version;
        return result;
    }
}
