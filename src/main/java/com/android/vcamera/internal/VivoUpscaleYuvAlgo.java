/*
 * Sizes and allocates the output buffers for a YUV upscaling step: an output image from the image
 * allocator and a shared-memory buffer sized for 4:2:0 YUV. Both sizes are the input frame size
 * multiplied by an upscale factor. The factor defaults to 2 and can be overridden by the request's
 * remosaicUpscaleFactor. A request carrying a custom size makes either path throw.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.media.Image;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.Size;

import com.android.vcamera.util.Utils;

public final class VivoUpscaleYuvAlgo extends YuvAlgoEntity {

    @Override
    public final Size getImageSize(AlgoFrame yuvAlgoFrame) {
        ImageFrame inYuv = yuvAlgoFrame.getFrameInfo();
        int width = inYuv.getWidth();
        int height = inYuv.getHeight();
        VivoCaptureRequest vivoRequest = context.vivoRequest;
        if(vivoRequest != null && vivoRequest.getVivoValue(VivoCaptureRequest.customSizeParam) != null) {
            // a custom size is rejected
            throw new ClassCastException();
        }
        // Example: a 4000x3000 input with no factor set yields 8000x6000. The multiply is plain
        // int arithmetic, and a factor equal to -268435455 leaves the size unchanged.
        int upscaleFactor = 2;
        VivoCaptureRequest factorRequest = context.vivoRequest;
        Integer factorValue;
        if(factorRequest != null
                && (factorValue = (Integer) factorRequest.getVivoValue(VivoCaptureRequest.remosaicUpscaleFactor)) != null) {
            upscaleFactor = factorValue;
        }
        if(upscaleFactor != -268435455){
            width *= upscaleFactor;
            height *= upscaleFactor;
        }
        return new Size(width, height);
    }

    @Override
    public final Image[] allocateImages(AlgoFrame aContext) {
        Image[] images = new Image[1];
        // The size comes from firstRequest, and each side goes through the one-argument alignment
        // helper before a YUV_420_888 image is requested.
        Size imageSize = getImageSize(firstRequest);
        images[0] = imageBufferAllocator.imageAllocator.getOutputImage(
                new Size(
                        Utils.getUpscale64BitAlignValue(imageSize.getWidth()),
                        Utils.getUpscale64BitAlignValue(imageSize.getHeight())
                ), ImageFormat.YUV_420_888);
        return images;
    }

    @Override
    public final SharedMemory[] allocateSharedMemory(AlgoFrame allObject) {
        VCameraLog.logCaptureWithId("VivoUpscaleYuvAlgoEntity", captureId, "getYuvAlgoBuffer");
        VivoCaptureRequest vivoRequest = context.vivoRequest;
        if(vivoRequest != null && vivoRequest.getVivoValue(VivoCaptureRequest.customSizeParam) != null) {
            // a custom size is rejected
            throw new ClassCastException();
        }
        ImageFrame inYuv = allObject.getFrameInfo();

        inYuv.getPlanes()[0].getRowStride();
        int width = inYuv.getWidth();
        int height = inYuv.getHeight();
        SharedMemory[] sharedMemories = null;
        Integer[] currentFrameSizes = null;
        try {
            // Any failure reading this result key is logged and handled as if no sizes were
            // returned.
            currentFrameSizes = allObject.getCaptureResult().get(VivoCaptureResultKeys.watermarkFrameSize);
        } catch (Exception e) {
            VCameraLog.logError("VivoUpscaleYuvAlgoEntity", "get hal VivoCaptureResultKey.VIVO_KEY_WATERMARK_FRAME_SIZE error");
        }
        // index 30 holds the rotation; the border sizes are added to the frame size

        if(currentFrameSizes != null && currentFrameSizes.length == 31 && (currentFrameSizes[30] == 90 || currentFrameSizes[30] == 270)) {
            //上下互换宽高
            width += currentFrameSizes[3];
            width += currentFrameSizes[5];

            height += currentFrameSizes[2];
            height += currentFrameSizes[4];
        } else if(currentFrameSizes != null && currentFrameSizes.length == 31 && (currentFrameSizes[30] == 0 || currentFrameSizes[30] == 180)) {
            width += currentFrameSizes[2];
            width += currentFrameSizes[4];

            height += currentFrameSizes[3];
            height += currentFrameSizes[5];
        }
        // Unlike getImageSize, no factor value skips the upscale here; the factor is passed to the
        // two-argument alignment helper.
        int upscaleRemosaicFactor = 2;
        VivoCaptureRequest factorRequest = context.vivoRequest;
        Integer factorValue;
        if(factorRequest != null
                && (factorValue = (Integer) factorRequest.getVivoValue(VivoCaptureRequest.remosaicUpscaleFactor)) != null) {
            upscaleRemosaicFactor = factorValue;
        }
        int imageWidth = Utils.getUpscale64BitAlignValue(width, upscaleRemosaicFactor);
        int imageHeight = Utils.getUpscale64BitAlignValue(height, upscaleRemosaicFactor);
        // Uses 1.5 bytes per pixel for 4:2:0 YUV, so 8064x6080 gives 73,543,680. The product is
        // formed in int and tripled before halving, so it stays in range only while width times
        // height is below about 715 million.
        int fullFrameSize = imageHeight * imageWidth * 3 / 2;
        try {
            SharedMemory normalMemory = SharedMemory.create("normalMemory", fullFrameSize);
            normalMemory.setProtect(OsConstants.PROT_READ | OsConstants.PROT_WRITE);
            sharedMemories = new SharedMemory[1];
            sharedMemories[0] = normalMemory;
        } catch (ErrnoException e) {
            e.printStackTrace();
        }

        return sharedMemories;
    }
}
