/*
 * Describes one image buffer for the algorithm service: its format string, size, per-plane row
 * strides and plane byte sizes, plus the memory holding the pixels, which may be a SharedMemory, a
 * HardwareBuffer or a Bitmap. Constructors either take strides and sizes from the caller or the
 * source object, or derive them from format and dimensions through computePlaneSizes and
 * computeRowStrides. checkFrame is the validation step that rejects images whose size, format,
 * strides or backing memory are unusable.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.os.SharedMemory;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;
import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;
import com.vivo.vivo3rdalgoservice.debug.Log;

/**
 * 内部记录VImage信息, 以供其他地方使用
 */
public class VImage {
    private static final Log.Tag TAG = new Log.Tag("VImage");
    public String mFormat = null;
    public int mWidth = 0;
    public int mHeight = 0;
    /**
     * One entry per plane; for the two-plane YUV formats, index 0 is the full-size first plane and
     * index 1 the half-size second plane.
     */
    public int[] mRowStrides = null;
    public int[] mPlaneSizes = null;
    public SharedMemory mSharedMemory = null;
    public HardwareBuffer mHardwareBuffer = null;
    public Bitmap mBitmap = null;

    public VImage() {
    }

    /**
     * A Bitmap is one packed plane: its stride is getRowBytes and its size getByteCount. The
     * format comes from the bitmap config and is null for configs that readFormatFromBitmap does
     * not map.
     */
    public VImage(Bitmap bitmap) {
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
        mRowStrides = new int[]{bitmap.getRowBytes()};
        mPlaneSizes = new int[]{bitmap.getByteCount()};

        mFormat = readFormatFromBitmap(bitmap);
        mBitmap = bitmap;
    }

    public VImage(Bitmap bitmap, String format) {
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
        mRowStrides = new int[]{bitmap.getRowBytes()};
        mPlaneSizes = new int[]{bitmap.getByteCount()};

        // An explicit format wins; null falls back to the config lookup.
        mFormat = format == null ? readFormatFromBitmap(bitmap) : format;
        mBitmap = bitmap;
    }

    /**
     * Strides and sizes assume tightly packed rows. An unknown format leaves both arrays null,
     * which checkFrame later rejects through its null stride check.
     */
    public VImage(String format, SharedMemory memory, int width, int height) {
        mFormat = format;
        mSharedMemory = memory;
        mPlaneSizes = computePlaneSizes(format, width, height);
        mWidth = width;
        mHeight = height;
        mRowStrides = computeRowStrides(format, width);
    }

    public VImage(String format, SharedMemory memory, int[] planeSizes,
                  int width, int height, int[] rowStrides) {
        mFormat = format;
        mSharedMemory = memory;
        mPlaneSizes = planeSizes;
        mWidth = width;
        mHeight = height;
        mRowStrides = rowStrides;
    }

    public VImage(String format, HardwareBuffer buffer, int width, int height) {
        mFormat = format;
        mHardwareBuffer = buffer;
        mPlaneSizes = computePlaneSizes(format, width, height);
        mWidth = width;
        mHeight = height;
        mRowStrides = computeRowStrides(format, width);
    }

    public VImage(String format, HardwareBuffer buffer, int[] planeSizes, int width, int height,
                  int[] rowStrides) {
        mFormat = format;
        mHardwareBuffer = buffer;
        mPlaneSizes = planeSizes;
        mWidth = width;
        mHeight = height;
        mRowStrides = rowStrides;
    }

    public VImage(String format, int[] planeSizes,
                  int width, int height, int[] rowStrides) {
        mFormat = format;
        mPlaneSizes = planeSizes;
        mWidth = width;
        mHeight = height;
        mRowStrides = rowStrides;
    }

    /**
     * Every failure is reported by throwing. Rejected cases: width or height at or below zero, a
     * missing format or strides, an empty stride array, neither SharedMemory nor HardwareBuffer
     * set, or any stride at or below zero. Plane sizes are not checked, and a Bitmap alone does
     * not count as backing memory.
     */
    public static void checkFrame(VImage image) throws UnsupportedInputException{
        if (image.mWidth <= 0
                || image.mHeight <= 0
                || image.mFormat == null
                || image.mRowStrides == null
                || image.mRowStrides.length <= 0
                || (image.mSharedMemory == null && image.mHardwareBuffer == null)) {
            Log.e(TAG, "process image failed, invalid image");
            throw new UnsupportedInputException("image.width <= 0 || image.height <= 0" +
                    " || image.format == null || image.rowStrides == null" +
                    " || image.rowStrides.length <= 0" +
                    " || (image.planes == null && image.sharedMemory == null" +
                    " && image.hardwareBuffer == null" +
                    " && image.byteBuffers == null && image.planeSizes == null)");
        }

        for (int i = 0; i < image.mRowStrides.length; i++) {
            if (image.mRowStrides[i] <= 0) {
                Log.e(TAG, "process image failed, invalid image, rowStride <= 0");
                throw new UnsupportedInputException("image.rowStrides[i] <= 0");
            }
        }
    }

    /**
     * Row strides come from the Image planes, so any row padding the producer added is kept. Plane
     * sizes are chosen per format; a format not listed leaves mPlaneSizes null.
     */
    public VImage(String format, Image frame, HardwareBuffer buffer) {
        mFormat = format;
        mWidth = frame.getWidth();
        mHeight = frame.getHeight();
        Image.Plane[] planes = frame.getPlanes();
        mRowStrides = new int[planes.length];
        for (int i = 0; i < planes.length; i++)
            mRowStrides[i] = planes[i].getRowStride();
        mHardwareBuffer = buffer;
        switch (format) {
            case "MIPI_RAW10":
                // The larger of packed size and stride times height covers padded rows. For
                // 4000x3000 MIPI_RAW10, 4000*3000*5/4 = 15,000,000, while a 5008-byte stride gives
                // 5008*3000 = 15,024,000, which is the value used.
                mPlaneSizes = new int[]{Math.max(mWidth * mHeight * 5 / 4, mRowStrides[0] * mHeight)};
                break;
            case "MIPI_RAW12":
                mPlaneSizes = new int[]{Math.max(mWidth * mHeight * 3 / 2, mRowStrides[0] * mHeight)};
                break;
            case "NV12":
            case "NV21":
            case "I420":
            case "YV12":
            case "YU12":
                int pixelStride = frame.getPlanes()[0].getRowStride();
                int stride = frame.getPlanes()[0].getRowStride();
                // The first plane size is a scanline count from getScanline on the plane 0 and
                // plane 2 buffers, rather than the image height, times the plane 0 row stride. The
                // second is half of stride times height. This needs the Image to expose at least
                // three planes.
                int scanline = Vivo3rdAlgoServiceInterface.getScanline(frame.getPlanes()[0].getBuffer(),
                        frame.getPlanes()[2].getBuffer(), pixelStride);
                mPlaneSizes = new int[]{scanline * stride, mRowStrides[0] * mHeight / 2};
                break;
            case "NV16":
            case "YUYV":
            case "RAW16":
                mPlaneSizes = new int[]{Math.max(mWidth * mHeight * 2, mRowStrides[0] * mHeight)};
                break;
            case "JPEG":
                // JPEG is a single compressed plane whose size is the bytes remaining in the plane
                // 0 buffer, not derived from dimensions.
                mPlaneSizes = new int[]{frame.getPlanes()[0].getBuffer().remaining()};
                break;
        }
    }

    /**
     * Sizes assume no row padding: bytes per pixel times pixel count, e.g. R8G8B8 at 1920x1080
     * gives 6,220,800. The two-plane YUV formats add a half-size second plane. Products are int
     * arithmetic, so very large dimensions wrap past Integer.MAX_VALUE. Unknown formats return
     * null.
     */
    public static int[] computePlaneSizes(String format, int width, int height) {
        switch (format) {
            case "GRAY":
            case "ALPHA8":
                return new int[]{width * height};
            case "R8G8B8A8":
                return new int[]{width * height * 4};
            case "R8G8B8":
                return new int[]{width * height * 3};
            case "RGB565":
            case "R4G4B4A4":
            case "RAW16":
            case "RAW10_UNPACKED":
            case "RAW12_UNPACKED":
            case "YUYV":
            case "NV16":
                return new int[]{width * height * 2};
            case "RGBAF16":
                return new int[]{width * height * 8};
            case "NV21":
            case "NV12":
            case "YV12":
            case "YU12":
            case "I420":
                return new int[]{width * height, width * height / 2};
            case "MIPI_RAW12":
                return new int[]{width * height * 3 / 2};
            case "MIPI_RAW10":
                return new int[]{width * height * 5 / 4};
        }

        return null;
    }

    /**
     * Row stride is width times bytes per pixel for one-plane formats, and plain width for each of
     * two planes in the listed YUV formats. For example, MIPI_RAW10 at width 4000 gives 5000.
     * Unknown formats return null.
     */
    public static int[] computeRowStrides(String format, int width) {
        switch (format) {
            case "GRAY":
            case "ALPHA8":
                return new int[]{width};
            case "R8G8B8A8":
                return new int[]{width * 4};
            case "R8G8B8":
                return new int[]{width * 3};
            case "RGB565":
            case "R4G4B4A4":
            case "RAW16":
            case "RAW10_UNPACKED":
            case "RAW12_UNPACKED":
            case "YUYV":
                return new int[]{width * 2};
            case "RGBAF16":
                return new int[]{width * 8};
            case "NV12":
            case "NV21":
            case "NV16":
            case "YV12":
            case "YU12":
            case "I420":
                return new int[]{width, width};
            case "MIPI_RAW12":
                return new int[]{width * 3 / 2};
            case "MIPI_RAW10":
                return new int[]{width * 5 / 4};
        }

        return null;
    }

    /**
     * Maps exactly five Bitmap configs to format strings; any other config returns null.
     */
    private String readFormatFromBitmap(Bitmap bitmap) {
        if (bitmap.getConfig() == Bitmap.Config.ALPHA_8) {
            return "ALPHA8";
        } else if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return "R8G8B8A8";
        } else if (bitmap.getConfig() == Bitmap.Config.RGB_565) {
            return "RGB565";
        } else if (bitmap.getConfig() == Bitmap.Config.RGBA_F16) {
            return "RGBAF16";
        } else if (bitmap.getConfig() == Bitmap.Config.ARGB_4444) {
            return "R4G4B4A4";
        } else {
            return null;
        }
    }
}
