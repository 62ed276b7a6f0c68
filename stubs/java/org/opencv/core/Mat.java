// Stand-in for org.opencv.core.Mat (OpenCV 3.4 Java API), whose library needs OpenCV's native code.
// Holds its pixels in Java arrays: bytes for 8-bit depth, floats for 32-bit float depth, row after row with the
// channels interleaved, as OpenCV lays out a continuous Mat.
package org.opencv.core;

import java.util.concurrent.atomic.AtomicLong;

public class Mat {
    private static final AtomicLong NEXT_ADDRESS = new AtomicLong(1);

    private int rows;
    private int cols;
    private int type;
    byte[] bytes;
    float[] floats;
    /** Stands for the native object's address: a number unique to this Mat. */
    private final long nativeObj = NEXT_ADDRESS.getAndIncrement();

    public Mat() {
        this(0, 0, CvType.CV_8UC1);
    }

    public Mat(int rows, int cols, int type) {
        create(rows, cols, type);
    }

    public static Mat zeros(int rows, int cols, int type) {
        return new Mat(rows, cols, type);
    }

    /** Reallocates only when the size or type differ, like OpenCV's create. */
    public void create(int rows, int cols, int type) {
        if (this.rows == rows && this.cols == cols && this.type == type && (bytes != null || floats != null)) {
            return;
        }
        this.rows = rows;
        this.cols = cols;
        this.type = type;
        int n = rows * cols * CvType.channels(type);
        if (CvType.depth(type) == CvType.CV_32F) {
            floats = new float[n];
            bytes = null;
        } else {
            bytes = new byte[n];
            floats = null;
        }
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
    }

    public int width() {
        return cols;
    }

    public int height() {
        return rows;
    }

    public int type() {
        return type;
    }

    public int channels() {
        return CvType.channels(type);
    }

    public int depth() {
        return CvType.depth(type);
    }

    public long total() {
        return (long) rows * cols;
    }

    public boolean empty() {
        return total() == 0;
    }

    public long getNativeObjAddr() {
        return nativeObj;
    }

    private int offset(int row, int col) {
        return (row * cols + col) * channels();
    }

    /** Copies data in from (row, col) on; returns the count copied, which stops at the end of the Mat. */
    public int put(int row, int col, byte[] data) {
        int off = offset(row, col);
        int n = Math.min(data.length, bytes.length - off);
        System.arraycopy(data, 0, bytes, off, n);
        return n;
    }

    public int put(int row, int col, float[] data) {
        int off = offset(row, col);
        int n = Math.min(data.length, floats.length - off);
        System.arraycopy(data, 0, floats, off, n);
        return n;
    }

    public int get(int row, int col, byte[] data) {
        int off = offset(row, col);
        int n = Math.min(data.length, bytes.length - off);
        System.arraycopy(bytes, off, data, 0, n);
        return n;
    }

    public int get(int row, int col, float[] data) {
        int off = offset(row, col);
        int n = Math.min(data.length, floats.length - off);
        System.arraycopy(floats, off, data, 0, n);
        return n;
    }

    /** Value of element i (channels interleaved) as a double, whatever the depth; used by the other stand-ins. */
    public double at(int i) {
        return floats != null ? floats[i] : (bytes[i] & 0xff);
    }

    /** Converts to the depth of rtype, keeping the channels; 8-bit results saturate to 0..255. */
    public void convertTo(Mat dst, int rtype) {
        int dstType = CvType.makeType(CvType.depth(rtype), channels());
        int n = rows * cols * channels();
        double[] values = new double[n];
        for (int i = 0; i < n; i++) {
            values[i] = at(i);
        }
        dst.create(rows, cols, dstType);
        for (int i = 0; i < n; i++) {
            dst.set(i, values[i]);
        }
    }

    /** Sets element i (channels interleaved); 8-bit values saturate to 0..255. Used by the other stand-ins. */
    public void set(int i, double v) {
        if (floats != null) {
            floats[i] = (float) v;
        } else {
            bytes[i] = (byte) Math.max(0, Math.min(255, Math.round(v)));
        }
    }

    public void copyTo(Mat dst) {
        dst.create(rows, cols, type);
        if (floats != null) {
            System.arraycopy(floats, 0, dst.floats, 0, floats.length);
        } else {
            System.arraycopy(bytes, 0, dst.bytes, 0, bytes.length);
        }
    }

    public void release() {
        rows = 0;
        cols = 0;
        bytes = new byte[0];
        floats = null;
    }
}
