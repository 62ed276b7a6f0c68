/*
 * Exposes bytes from start to end, end excluded, of a shared array as a CharSequence. Indices
 * count from start, and subSequence checks bounds against length before rebasing them.
 */
package com.android.vcamera.internal;

final class ByteSliceSequence implements CharSequence {
    final byte[] bytes;
    final int start;
    final int end;

    ByteSliceSequence(byte[] bytes, int start, int end) {
        this.bytes = bytes;
        this.start = start;
        this.end = end;
    }

    @Override
    public final char charAt(int index) {
        // Each byte becomes one char through a signed cast, so 0x80 to 0xFF map to U+FF80 to
        // U+FFFF.
        return (char) bytes[index + start];
    }

    @Override
    public final int length() {
        return end - start;
    }

    @Override
    public final CharSequence subSequence(int startIndex, int endIndex) {
        int from = startIndex + start;
        int to = endIndex + start;
        ByteCharSequences.checkBounds(startIndex, endIndex, length());
        return ByteCharSequences.wrapRange(bytes, from, to);
    }

    @Override
    public final String toString() {
        return new String(bytes, start, length());
    }
}
