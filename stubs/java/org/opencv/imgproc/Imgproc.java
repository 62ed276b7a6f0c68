// Stand-in for org.opencv.imgproc.Imgproc (OpenCV 3.4 Java API), whose library needs OpenCV's native code.
// Does the conversions the app asks for (codes as OpenCV numbers them) and a bilinear resize, in Java.
package org.opencv.imgproc;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;

public class Imgproc {
    public static final int COLOR_GRAY2RGB = 8;
    public static final int COLOR_YUV2RGB_NV12 = 90;
    public static final int COLOR_YUV2RGB_I420 = 100;
    public static final int COLOR_YUV2GRAY_420 = 106;
    public static final int COLOR_RGB2YUV_I420 = 127;

    public static void cvtColor(Mat src, Mat dst, int code, int dstCn) {
        cvtColor(src, dst, code);
    }

    public static void cvtColor(Mat src, Mat dst, int code) {
        int depth = src.depth();
        switch (code) {
            case COLOR_GRAY2RGB: {
                int rows = src.rows(), cols = src.cols();
                Mat out = new Mat(rows, cols, CvType.makeType(depth, 3));
                for (int i = 0; i < rows * cols; i++) {
                    double v = value(src, i);
                    for (int k = 0; k < 3; k++) {
                        put(out, i * 3 + k, v);
                    }
                }
                out.copyTo(dst);
                break;
            }
            case COLOR_YUV2GRAY_420: {
                // The luma plane is the first two thirds of the rows.
                int rows = src.rows() * 2 / 3, cols = src.cols();
                Mat out = new Mat(rows, cols, CvType.CV_8UC1);
                for (int i = 0; i < rows * cols; i++) {
                    put(out, i, value(src, i));
                }
                out.copyTo(dst);
                break;
            }
            case COLOR_YUV2RGB_NV12:
            case COLOR_YUV2RGB_I420: {
                int h = src.rows() * 2 / 3, w = src.cols();
                Mat out = new Mat(h, w, CvType.CV_8UC3);
                int ySize = w * h;
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        double luma = value(src, y * w + x);
                        double u, v;
                        if (code == COLOR_YUV2RGB_NV12) {
                            int uv = ySize + (y / 2) * w + (x / 2) * 2;
                            u = value(src, uv);
                            v = value(src, uv + 1);
                        } else {
                            int q = (y / 2) * (w / 2) + x / 2;
                            u = value(src, ySize + q);
                            v = value(src, ySize + ySize / 4 + q);
                        }
                        int o = (y * w + x) * 3;
                        double c = luma - 16, d = u - 128, e = v - 128;
                        put(out, o, 1.164 * c + 1.596 * e);
                        put(out, o + 1, 1.164 * c - 0.392 * d - 0.813 * e);
                        put(out, o + 2, 1.164 * c + 2.017 * d);
                    }
                }
                out.copyTo(dst);
                break;
            }
            case COLOR_RGB2YUV_I420: {
                int h = src.rows(), w = src.cols();
                Mat out = new Mat(h * 3 / 2, w, CvType.CV_8UC1);
                int ySize = w * h;
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int o = (y * w + x) * 3;
                        double r = value(src, o), g = value(src, o + 1), b = value(src, o + 2);
                        put(out, y * w + x, 0.257 * r + 0.504 * g + 0.098 * b + 16);
                        if (y % 2 == 0 && x % 2 == 0) {
                            int q = (y / 2) * (w / 2) + x / 2;
                            put(out, ySize + q, -0.148 * r - 0.291 * g + 0.439 * b + 128);
                            put(out, ySize + ySize / 4 + q, 0.439 * r - 0.368 * g - 0.071 * b + 128);
                        }
                    }
                }
                out.copyTo(dst);
                break;
            }
            default:
                throw new IllegalArgumentException("cvtColor: unsupported code " + code);
        }
    }

    /** Bilinear resize to dsize; dst takes src's type. */
    public static void resize(Mat src, Mat dst, Size dsize) {
        int dw = (int) Math.round(dsize.width), dh = (int) Math.round(dsize.height);
        int sw = src.cols(), sh = src.rows(), ch = src.channels();
        Mat out = new Mat(dh, dw, src.type());
        for (int y = 0; y < dh; y++) {
            double fy = Math.max(0, (y + 0.5) * sh / dh - 0.5);
            int y0 = Math.min((int) fy, sh - 1), y1 = Math.min(y0 + 1, sh - 1);
            double wy = fy - y0;
            for (int x = 0; x < dw; x++) {
                double fx = Math.max(0, (x + 0.5) * sw / dw - 0.5);
                int x0 = Math.min((int) fx, sw - 1), x1 = Math.min(x0 + 1, sw - 1);
                double wx = fx - x0;
                for (int k = 0; k < ch; k++) {
                    double v = (1 - wy) * ((1 - wx) * value(src, (y0 * sw + x0) * ch + k) + wx * value(src, (y0 * sw + x1) * ch + k))
                            + wy * ((1 - wx) * value(src, (y1 * sw + x0) * ch + k) + wx * value(src, (y1 * sw + x1) * ch + k));
                    put(out, (y * dw + x) * ch + k, v);
                }
            }
        }
        out.copyTo(dst);
    }

    private static double value(Mat m, int i) {
        return m.at(i);
    }

    private static void put(Mat m, int i, double v) {
        m.set(i, v);
    }
}
