/*
 * Presents a byte array as a CharSequence without copying it, so later changes to the array show
 * through.
 */
package com.android.vcamera.internal;

/**
 * Exposes byte[] as read-only CharSequence with byte-to-char mapping.
 */
final class ByteArrayCharSequence implements CharSequence {
    final byte[] bytes;

    ByteArrayCharSequence(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final char charAt(
            int index) {
        return (char) bytes[index];
    }

    @Override
    public final int length() {
        return bytes.length;
    }

    @Override
    public final CharSequence subSequence(int start,
                                          int end) {
        return ByteCharSequences.wrapRange(bytes, start, end);
    }

    @Override
    public final String toString() {
        // Decodes with the platform default charset, so for bytes above 0x7F the result need not
        // match what charAt returns.
        return new String(bytes);
    }

}
