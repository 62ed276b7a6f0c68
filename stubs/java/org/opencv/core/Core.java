// Stand-in for org.opencv.core.Core (OpenCV 3.4 Java API), whose library needs OpenCV's native code.
package org.opencv.core;

public class Core {

    /**
     * flipCode 0 flips about the x-axis, a positive code about the y-axis, a negative one about both. src and
     * dst may be the same Mat.
     */
    public static void flip(Mat src, Mat dst, int flipCode) {
        int rows = src.rows();
        int cols = src.cols();
        int ch = src.channels();
        Mat out = new Mat(rows, cols, src.type());
        for (int r = 0; r < rows; r++) {
            int sr = flipCode <= 0 ? rows - 1 - r : r;
            for (int c = 0; c < cols; c++) {
                int sc = flipCode != 0 ? cols - 1 - c : c;
                for (int k = 0; k < ch; k++) {
                    out.set((r * cols + c) * ch + k, src.at((sr * cols + sc) * ch + k));
                }
            }
        }
        out.copyTo(dst);
    }
}
