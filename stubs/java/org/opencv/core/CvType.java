// Stand-in for org.opencv.core.CvType (OpenCV 3.4 Java API), whose library needs OpenCV's native code.
// Type codes as OpenCV numbers them: depth in the low three bits, channels - 1 above them.
package org.opencv.core;

public final class CvType {
    public static final int CV_8U = 0;
    public static final int CV_32F = 5;

    public static final int CV_8UC1 = makeType(CV_8U, 1);
    public static final int CV_8UC3 = makeType(CV_8U, 3);
    public static final int CV_32FC3 = makeType(CV_32F, 3);

    private CvType() {
    }

    public static int makeType(int depth, int channels) {
        return (depth & 7) + ((channels - 1) << 3);
    }

    public static int depth(int type) {
        return type & 7;
    }

    public static int channels(int type) {
        return (type >> 3) + 1;
    }
}
