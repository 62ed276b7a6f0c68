/*
 * Writes destination-size parameters for upscaled frames into a CaptureResultComposition. It acts
 * only when the result's isUpscale value equals 1; otherwise the metadata is left untouched. The
 * destination size is the image size multiplied by config.codecType. Stride and scanline are
 * either that size or the aligned value from Utils.getUpscale64BitAlignValue. Four algo.param
 * entries are then written.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;
import android.media.Image;

import com.android.vcamera.util.Utils;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public abstract class UpscaleMetadataWriter {
    private static final String TAG = "UpscaleCustomizedMetadata";

    public static void addCustomMetadata(CaptureResult result,
                                         AlgoExtendRequestConfig config, CaptureResultComposition metadata,
                                         Image image
    ) {
        VCameraLog.logDebug(TAG, "addCustomMetadata");
        Integer isUpscale = (Integer) result.get(VivoCaptureResultKeys.isUpscale);
        if (isUpscale != null && isUpscale == 1) {
            VCameraLog.logDebug(TAG, "addCustomMetadata E");

            // For example, a 2000x1500 image with codecType 2 gives 4000x3000.
            int dstWidth = image.getWidth() * config.codecType;
            int dstHeight = image.getHeight() * config.codecType;

            Integer unnecessaryAlign = (Integer) Utils.getCaptureResultValue(result, VivoCaptureResultKeys.noAlign);
            int stride, scanline;
            // Unaligned sizes are used only on an MTK solution whose noAlign value is 1; in every
            // other case, including a missing noAlign, the aligned helper is used.
            if (Utils.isMTKSolution() && unnecessaryAlign != null && unnecessaryAlign == 1) {
                stride = dstWidth;
                scanline = dstHeight;
            } else {
                stride = Utils.getUpscale64BitAlignValue(dstWidth, 1);
                scanline = Utils.getUpscale64BitAlignValue(dstHeight, 1);
            }
            LogUtil.appendAndLog(new StringBuilder("unnecessaryAlign = ").append(unnecessaryAlign)
                    .append(", stride = ").append(stride).append(", scanline = "), scanline, TAG);
            // Each array repeats the same stride or scanline twice.
            int[] dstStrides = {stride, stride};
            int[] dstScanlines = {scanline, scanline};

            metadata.putMetadata("algo.param.dstwidth", dstWidth);
            metadata.putMetadata("algo.param.dstheight", dstHeight);
            metadata.putMetadata("algo.param.dststrides", dstStrides);
            metadata.putMetadata("algo.param.dstscanlines", dstScanlines);
            VCameraLog.logDebug(TAG, "addCustomMetadata X");
        }
    }
}
