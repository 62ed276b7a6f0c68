/*
 * Crops a fixed-size region out of YUV frames using either an Nv21Converter or a YuvPlaneCopier,
 * chosen by type. The crop origin can be changed between frames through the synchronized setters.
 * cropFrame takes the same lock, so an origin cannot change during a crop. Static helpers turn a
 * touch point in view coordinates into a crop origin in frame coordinates.
 */
package com.android.vcamera.internal;

import android.graphics.Point;

public final class YuvCroper {

    private final static String LOG_TAG = "VideoCrop";
    /**
     * Type 0 selects Nv21Converter and type 1 selects YuvPlaneCopier. Any other value makes the
     * constructor throw.
     */
    public static int TYPE_UC_CROP = 0;
    public static int TYPE_TQ_CROP = 1;
    private RegionCopier cropper;

    /**
     * Reused by every crop, so each result is overwritten by the next call. Sized for 4:2:0 YUV: a
     * 640 by 480 crop needs 640 * 480 * 3 / 2 = 460800 bytes.
     */
    protected byte[] outputBuffer;

    private final int frameWidth;
    private final int frameHeight;
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropH;

    public YuvCroper(int type, int width, int height, int cropX, int cropY, int cropWidth, int cropHeight) throws Exception {
        // Checks only that the crop's right and bottom edges fit inside the frame.
        if ((cropX + cropWidth) > width || (cropY + cropHeight) > height) {
            throw new IllegalArgumentException("ViewCrop:Wrong param!" + " size:" + width + "*" + height + ". Crop:" + cropWidth + "*" + cropHeight);
        }

        if (type == TYPE_UC_CROP) {
            cropper = new Nv21Converter();
        } else if (type == TYPE_TQ_CROP) {
            cropper = new YuvPlaneCopier();
        } else {
            throw new IllegalArgumentException("Unsupported type: " + type);
        }

        frameWidth = width;
        frameHeight = height;

        this.cropH = cropHeight;
        this.cropWidth = cropWidth;
        this.cropX = cropX;
        this.cropY = cropY;

        outputBuffer = new byte[cropHeight * cropWidth * 3 / 2];
    }

    private byte[] applyCrop(byte[] input) {
        if (cropper == null) {
            return null;
        }

        int theSpecialDeviceType = CameraState.deviceRotation;
        boolean _isFront = PreviewStats.getInstance().isMirrorCorrection();
        int _videoUpSideDown = CameraState.displayRotation;
        int cutX = cropX;
        int cutY = cropY;
        // For camera id 1 without mirror correction, the crop is mirrored horizontally. For
        // example, a 1920 frame with cropX 100 and width 640 gives cutX = 1920 - 100 - 640 = 1180.
        if (CameraController2.getInstance().getCameraId() == 1) {
            if (!_isFront) {
                cutX = frameWidth - cropX - cropWidth;
            }
        }
        cropper.copyRegion(input, frameWidth, frameHeight, outputBuffer, cropWidth, cropH, cutX, cutY);
        return outputBuffer;
    }

    /**
     * Scales the touch point from view size into capture size and centers the crop on it. The
     * origin is then clamped so the crop stays inside the capture, with side margins while the
     * guide is shown. Returns (-1, -1) when the crop is larger than the capture.
     */
    public static Point computeCropStartPoint(float touchCoordX, float touchCoordY, int crop, int cropH, int cutW, int cutH, int srcWidth, int srcheight) {
        if (crop > cutW || cropH > cutH) {
            Logger4.error(LOG_TAG, "getCropVideoStartPoint wrong params : crop size " + crop + " * " + cropH
                    + ",capture size:" + cutW + " * " + cutH);
            return new Point(-1, -1);
        }
        float beginX;
        float beginY;
        int cropW_2 = crop >> 1;
        int cropH_2 = cropH >> 1;

        float srcCorrX_ = touchCoordX * cutW / srcWidth;
        float srcCorrY_ = touchCoordY * cutH / srcheight;
        // The margin is computed in integer arithmetic: view 1000, capture 500 gives (500 * 500 /
        // 1000) >> 1 = 125.
        float guideOffset_ = ChatSettingView.guideShown ?
                (((srcWidth - cutW) * cutW / srcWidth) >> 1) : 0;


        // For example, a 1000 by 2000 view, a 500 by 1000 capture, a 200 by 100 crop and a touch
        // at (100, 1000) map to (50, 500). X clamps from -50 to 0 and Y stays at 450, giving (0,
        // 450).
        beginX = srcCorrX_ - cropW_2;
        if (beginX < guideOffset_) {
            beginX = guideOffset_;
        } else {
            if ((srcCorrX_ + cropW_2) > (cutW - guideOffset_)) {
                beginX = cutW - guideOffset_ - crop;
            }
        }

        beginY = srcCorrY_ - cropH_2;
        if (beginY < 0) {
            beginY = 0;
        } else {
            if ((srcCorrY_ + cropH_2) > cutH) {
                beginY = cutH - cropH;
            }
        }

        return new Point((int) beginX, (int) beginY);
    }

    /**
     * Shifts the touch point left and up by half the crop size, converted to view units. For
     * example, view 1080, raw 1920 and crop 640 give 640 * 0.5625 / 2 = 180, so a touch at 540
     * becomes 360. Truncation goes toward zero.
     */
    public static Point computeCropCenterPoint(float touchCoordX, float touchCoordY, int crop, int vcropH, int rawW, int rawH, int srcWidth, int srcheight) {
        float realCenterX;
        float realCenterY;

        float rate_w = srcWidth * 1.0f / rawW;
        float rate_h = srcheight * 1.0f / rawH;
        realCenterX = touchCoordX - (crop * rate_w / 2);
        realCenterY = touchCoordY - (vcropH * rate_h / 2);
        return new Point((int) realCenterX, (int) realCenterY);
    }

    public synchronized byte[] cropFrame(byte[] originFrame) {
        // A crop the same size as the frame returns the input array itself rather than the shared
        // output buffer.
        if (frameWidth == cropWidth && frameHeight == cropH) {
            return originFrame;
        }

        return applyCrop(originFrame);
    }

    public synchronized void setCropX(int cropX) {
        this.cropX = cropX;
    }

    public synchronized void setCropY(int cropY) {
        this.cropY = cropY;
    }
}
