/*
 * Converts between byte arrays and int or long values in both byte orders. The readers build a
 * value from four or eight bytes starting at an offset, and the writers build a new array. Nothing
 * checks bounds, so a buffer shorter than startPos plus the width throws
 * ArrayIndexOutOfBoundsException.
 */
package com.android.vcamera.internal;

public final class ByteConverter {
    private ByteConverter() {
    }

    /**
     * Builds a new array in reverse order and leaves the input unchanged.
     */
    private static byte[] reverse(byte[] src) {
        int len = src.length;
        byte[] des = new byte[len];

        for (int i = 0; i < len; ++i) {
            des[i] = src[len - 1 - i];
        }

        return des;
    }

    /**
     * buf[startPos] is the most significant byte, and the 255 mask stops a negative byte from
     * sign-extending: {0x00,0x00,0x01,0xFF} gives 511.
     */
    public static int readIntBigEndian(byte[] buf, int startPos) {
        int temp = (255 & buf[startPos]) << 24 | (255 & buf[startPos + 1]) << 16;
        temp |= (255 & buf[startPos + 2]) << 8;
        temp |= 255 & buf[startPos + 3];
        return temp;
    }

    public static int readIntBigEndian(byte[] buf) {
        return readIntBigEndian(buf, 0);
    }

    /**
     * Each byte is widened to long before its shift, because an int shifted by 32 or more would
     * wrap the shift count.
     */
    public static long readLongBigEndian(byte[] buf, int startPos) {
        long temp = ((long) buf[startPos] & 255L) << 56
                | ((long) buf[startPos + 1] & 255L) << 48;
        temp |= ((long) buf[startPos + 2] & 255L) << 40;
        temp |= ((long) buf[startPos + 3] & 255L) << 32;
        temp |= ((long) buf[startPos + 4] & 255L) << 24;
        temp |= ((long) buf[startPos + 5] & 255L) << 16;
        temp |= ((long) buf[startPos + 6] & 255L) << 8;
        temp |= (long) buf[startPos + 7] & 255L;
        return temp;
    }

    public static long readLongBigEndian(byte[] buf) {
        return readLongBigEndian(buf, 0);
    }

    /**
     * buf[startPos] is the least significant byte here: {0xFF,0x01,0x00,0x00} gives 511.
     */
    public static int readIntLittleEndian(byte[] buf, int startPos) {
        int value = (255 & buf[startPos + 3]) << 24;
        value |= (255 & buf[startPos + 2]) << 16;
        value |= (255 & buf[startPos + 1]) << 8;
        value |= 255 & buf[startPos];
        return value;
    }

    public static int readIntLittleEndian(byte[] buf) {
        return readIntLittleEndian(buf, 0);
    }

    public static long readLongLittleEndian(byte[] buf, int startPos) {
        long temp = ((long) buf[startPos + 7] & 255L) << 56
                | ((long) buf[startPos + 6] & 255L) << 48;
        temp |= ((long) buf[startPos + 5] & 255L) << 40;
        temp |= ((long) buf[startPos + 4] & 255L) << 32;
        temp |= ((long) buf[startPos + 3] & 255L) << 24;
        temp |= ((long) buf[startPos + 2] & 255L) << 16;
        temp |= ((long) buf[startPos + 1] & 255L) << 8;
        temp |= (long) buf[startPos] & 255L;
        return temp;
    }

    public static long readLongLittleEndian(byte[] buf) {
        return readLongLittleEndian(buf, 0);
    }

    /**
     * Returns the reverse of intToBytes, with the most significant byte first: 0x01020304 gives
     * {1,2,3,4}.
     */
    public static byte[] intToBytesLittleEndian(int value) {
        return reverse(intToBytes(value));
    }

    /**
     * Index 0 holds the lowest byte: 0x01020304 gives {4,3,2,1}.
     */
    public static byte[] intToBytes(int value) {
        byte[] result = new byte[4];

        for (int i = 0; i < 4; ++i) {
            result[i] = (byte) (value >> 8 * i & 255);
        }

        return result;
    }

    public static byte[] longToBytesLittleEndian(long value) {
        return reverse(longToBytes(value));
    }

    /**
     * The byte cast keeps only the low eight bits of each shifted value, so no mask is needed, and
     * index 0 again holds the lowest byte.
     */
    public static byte[] longToBytes(long value) {
        byte[] result = new byte[8];

        for (int i = 0; i < 8; ++i) {
            result[i] = (byte) ((int) (value >> 8 * i));
        }

        return result;
    }
}
