/*
 * Static helpers that pick camera output sizes and describe aspect ratios. An aspect ratio here is
 * always the long side over the short side, so orientation does not matter. isRatioEqual compares
 * two ratios with a 0.03 tolerance. The size pickers first filter candidates by bounds where they
 * take bounds. They then take the largest-area candidate as a fallback and replace it with the
 * largest candidate whose ratio matches the target. Other helpers map a ratio name to a size from
 * a config string or an int array, derive a capture buffer size, and build a metering region from
 * a normalized touch point.
 */
package com.android.vcamera.internal;

import android.graphics.PointF;
import android.hardware.camera2.CameraCharacteristics;
import android.text.TextUtils;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public abstract class CameraSizeUtils{

    /**
     * The longer side is divided by the shorter one, so 1920x1080 and 1080x1920 both give about
     * 1.778. The division is done in double, so a zero short side yields Infinity, or NaN when
     * both sides are zero.
     */
    public static float getAspectRatio(Size size) {
        float longSide = size.getWidth();
        float shortSide = size.getHeight();
        if (shortSide > longSide) {
            longSide = size.getHeight();
            shortSide = size.getWidth();
        }

        return (float) (longSide * 1.0 / shortSide);
    }

    /**
     * Only candidates no larger than size in both width and height are considered. Example: bounds
     * 4000x3000 and target 16/9, with candidates 4000x3000, 3840x2160 and 1920x1080. The first
     * pass picks 4000x3000, the largest area. The second pass replaces it with 3840x2160, the
     * largest 16:9 candidate. With no candidate inside the bounds the result is Size(0, 0).
     */
    public static Size getMaxPictureSize(float targetRatio, Size size, Size[] sizes){
        ArrayList candidates = new ArrayList();
        for (Size candidate : sizes) {
            if (size.getWidth() >= candidate.getWidth() && size.getHeight() >= candidate.getHeight()) {
                candidates.add(candidate);
            }
        }

        Size maxSize = new Size(0, 0);
        int maxArea = 0;
        Iterator it = candidates.iterator();

        // The first pass keeps the largest-area candidate as the answer when nothing matches the
        // ratio. Ties keep the earlier candidate because the comparison is strict.
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Size candidate = (Size) it.next();

            int area = candidate.getWidth() * candidate.getHeight();
            if (area > maxArea) {
                maxSize = candidate;
                maxArea = area;
            }
        }

        // maxRatioArea restarts at 0, so the first ratio match replaces the area fallback even
        // when it is smaller than that fallback.
        int maxRatioArea = 0;

        it = candidates.iterator();

        // The outer loop body runs once: the inner loop drains the iterator and the method then
        // returns.
        while (true) {
            while (it.hasNext()) {
                Size candidate = (Size) it.next();

                if (isRatioEqual(getAspectRatio(candidate), targetRatio)) {
                    int area = candidate.getWidth() * candidate.getHeight();
                    if (area > maxRatioArea) {
                        maxSize = candidate;
                        maxRatioArea = area;
                    }
                }
            }

            VCameraLog.logDebug("VCameraUtils", "getPictureSize maxSize:" + maxSize);
            return maxSize;
        }
    }

    /**
     * If capture and preview ratios already match, the preview size is used as is. Otherwise the
     * capture ratio is snapped to 16/9, 1/1 or 4/3 and the result gets a height of 1080. For
     * example, 4:3 capture with a 16:9 preview gives 1440x1080. Any other capture ratio falls back
     * to the preview size.
     */
    public static Size getCaptureSize(Size captureSize, Size previewSize) {
        VCameraLog.logDebug("VCameraUtils", "captureSize : " + captureSize + ", previewSize : " + previewSize);
        float captureRatio = getAspectRatio(captureSize);
        float previewRatio = getAspectRatio(previewSize);

        if (isRatioEqual(captureRatio, previewRatio)) {
            VCameraLog.logDebug("VCameraUtils", "base frame yuv size : previewSize = " + previewSize
                    + "captureRatio : "+ captureRatio + "previewRatio :" + previewRatio);
            return previewSize;
        }

        float desiredAspectRatio = 0;
        if (isRatioEqual(captureRatio, 16.0f / 9.0f)) {
            desiredAspectRatio = 16.0f / 9.0f;
        } else if (isRatioEqual(captureRatio, 1.0f / 1.0f)) {
            desiredAspectRatio = 1.0f / 1.0f;
        } else if (isRatioEqual(captureRatio, 4.0f / 3.0f)) {
            desiredAspectRatio = 4.0f / 3.0f;
        } else{
            desiredAspectRatio = -1.0f;
        }

        // The sentinel is assigned literally rather than computed, so comparing it with == is
        // exact.
        if (desiredAspectRatio == -1.f){
            return previewSize;
        }

        // The width is truncated toward zero: 16/9 * 1080 is 1920.0, giving 1920x1080, and 1/1
        // gives 1080x1080.
        int newWidth = (int) (desiredAspectRatio * 1080);
        int newHeight = 1080;
        Size resultSize = new Size(newWidth,newHeight);
        VCameraLog.logDebug("VCameraUtils","base frame yuv size : resultSize = " + resultSize
                + "captureRatio : "+ captureRatio + "previewRatio :" + previewRatio
                + "desiredAspectRatio :"+desiredAspectRatio);
        return resultSize ;
    }

    /**
     * targetSizeInfo holds semicolon-separated entries of the form name,W*H. The first entry whose
     * name equals currRatio wins. For example, "4/3,4000*3000;16/9,4000*2250" with "16/9" gives
     * 4000x2250. Empty info or no matching name returns null. An entry that lacks the comma or the
     * star throws ArrayIndexOutOfBoundsException, and non-numeric dimensions throw
     * NumberFormatException.
     */
    public static Size parseSizeFromInfo(String currRatio, String targetSizeInfo) {
        if (TextUtils.isEmpty(targetSizeInfo)) {
            return null;
        }

        VCameraLog.logDebug("VCameraUtils", "currRatio:" + currRatio + ", targetSizeInfo = " + targetSizeInfo);

        String[] entries = targetSizeInfo.split(";");

        for (String entry : entries) {
            if (entry != "") {
                String[] parts = entry.split(",");

                if (currRatio.equals(parts[0])) {
                    // The star is escaped because String.split takes a regular expression.
                    String[] dims = parts[1].split("\\*");
                    Size size = new Size(Integer.parseInt(dims[0]), Integer.parseInt(dims[1]));

                    return size;
                }
            }
        }

        return null;
    }

    /**
     * upscaleSizes is read as flat width/height pairs in the order 1/1, 4/3, 16/9, screen, at
     * indices 0-1, 2-3, 4-5 and 6-7. Any other name leaves the result null, and a null currRatio
     * throws NullPointerException from the String switch.
     */
    public static Size getUpscaleSize(String currRatio, int[] upscaleSizes) {
        VCameraLog.logDebug("VCameraUtils", "currRatio:" + currRatio + ", upscaleSize " + Arrays.toString(upscaleSizes));
        Size size = null;

        switch (currRatio) {
            case "1/1":
                size = new Size(upscaleSizes[0], upscaleSizes[1]);

                break;

            case "4/3":
                size = new Size(upscaleSizes[2], upscaleSizes[3]);

                break;

            case "16/9":
                size = new Size(upscaleSizes[4], upscaleSizes[5]);

                break;

            case "screen":
                size = new Size(upscaleSizes[6], upscaleSizes[7]);

                break;
        }

        return size;
    }

    /**
     * An exact equal in sizes is returned at once. Otherwise the method falls back to the
     * largest-area size overall, overridden by the largest size with the same ratio as size.
     * Unlike getMaxPictureSize, nothing is filtered by bounds. An empty array gives Size(0, 0).
     */
    public static Size getLargestPictureSize(Size[] sizes, Size size) {
        for (Size candidate : sizes) {
            if (candidate.equals(size)) {
                VCameraLog.logDebug("VCameraUtils", "return directly" + size);
                return candidate;
            }
        }

        float targetRatio = getAspectRatio(size);


        Size maxSize = new Size(0, 0);
        int maxArea = 0;

        for (Size candidate : sizes) {
            int width = candidate.getWidth();
            int height = candidate.getHeight();
            int area = width * height;


            if (area > maxArea) {
                maxSize = candidate;
                maxArea = area;
            }

        }

        int maxRatioArea = 0;

        for (Size candidate : sizes) {

            if (isRatioEqual(getAspectRatio(candidate), targetRatio)) {


                int area = candidate.getWidth() * candidate.getHeight();


                if (area > maxRatioArea) {
                    maxSize = candidate;
                    maxRatioArea = area;
                }

            }

        }
        VCameraLog.logDebug("VCameraUtils", "getLargestPictureSize maxSize:" + maxSize);
        return maxSize;
    }

    /**
     * Only candidates inside bounds are used. ratio is a Size whose own dimensions are the first
     * choice and whose aspect ratio is the target otherwise. Example: bounds 4000x3000 and ratio
     * 1920x1080. If 1920x1080 is listed it is returned directly; else the largest in-bounds 16:9
     * size is returned, else the largest in-bounds size.
     */
    public static Size getMatchingPictureSize(Size[] sizes, Size bounds, Size ratio) {
        ArrayList candidates = new ArrayList();
        for (Size candidate : sizes) {
            if (bounds.getWidth() >= candidate.getWidth() && bounds.getHeight() >= candidate.getHeight()) {
                candidates.add(candidate);
            }
        }
        Iterator it = candidates.iterator();

        while(it.hasNext()) {
            Size candidate = (Size)it.next();
            if (candidate.equals(ratio)) {
                VCameraLog.logDebug("VCameraUtils", "return directly: " + ratio);
                return candidate;
            }
        }

        float targetRatio = getAspectRatio(ratio);
        Size maxSize = new Size(0, 0);
        int maxArea = 0;

        it = candidates.iterator();
        while (it.hasNext()) {
            Size candidate = (Size) it.next();
            int area = candidate.getWidth() * candidate.getHeight();
            if (area > maxArea) {
                maxSize = candidate;
                maxArea = area;
            }
        }

        int maxRatioArea = 0;

        it = candidates.iterator();
        while (it.hasNext()) {
            Size candidate = (Size) it.next();
            if (isRatioEqual(getAspectRatio(candidate), targetRatio)) {
                int area = candidate.getWidth() * candidate.getHeight();
                if (area > maxRatioArea) {
                    maxSize = candidate;
                    maxRatioArea = area;
                }
            }
        }

        VCameraLog.logDebug("VCameraUtils", "getLargestPictureSize maxSize:" + maxSize);
        return maxSize;
    }

    /**
     * x and y are taken as normalized coordinates. For a front-facing camera x is flipped, so 0.2
     * becomes 0.8. The same point is passed twice to MeteringRegion together with the sensor
     * orientation from the characteristics.
     */
    public static MeteringRegion createMeteringPoint(CameraCharacteristicsInfo cameraCharacteristicsInfo, float x, float y) {
        PointF pointF;

        if (cameraCharacteristicsInfo.isFrontFacing()) {
            pointF = new PointF(1.0F - x, y);
        } else {
            pointF = new PointF(x, y);
        }

        Integer orientation = (Integer) cameraCharacteristicsInfo.characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

        MeteringRegion meteringRegion = new MeteringRegion(pointF, pointF, orientation);

        return meteringRegion;
    }

    /**
     * A null ratio1 gives false, while a null ratio2 throws on unboxing. Example: 4000x2250
     * against 16/9 differs by about 0.0001 and matches. 2340x1080 (about 2.167) matches none of
     * 1/1, 4/3 or 16/9.
     */
    public static boolean isRatioEqual(Float ratio1, Float ratio2) {

        boolean result = false;

        if (ratio1 != null) {
            float difference = Math.abs(ratio1 - ratio2);
            result = difference < 0.03;
        }

        return result;
    }

    /**
     * Ratios are checked in the order 1/1, 4/3, 16/9, and anything else is named "screen". These
     * are the same names that parseSizeFromInfo and getUpscaleSize look up.
     */
    public static String getRatioName(Size size) {
        float aspectRatio = getAspectRatio(size);
        return isRatioEqual(aspectRatio, 1.0f) ? "1/1" : isRatioEqual(aspectRatio, 4.0f / 3.0f) ? "4/3" : isRatioEqual(aspectRatio, 16.0f / 9.0f) ? "16/9" : "screen";
    }
}
