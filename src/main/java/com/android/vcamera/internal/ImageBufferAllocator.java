/*
 * Allocates buffers for image processing. createSharedMemory makes one read/write shared memory
 * region. The two image methods size a RAW_SENSOR output image from an AlgoFrame and request it
 * from the allocator in the imageAllocator field. createReprocessImage may widen the frame by a
 * coefficient or halve it, depending on capture result flags, while createImage always uses the
 * frame's own size.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.media.Image;
import android.os.SharedMemory;
import android.system.OsConstants;
import android.util.Size;

import com.android.vcamera.util.Utils;

public final class ImageBufferAllocator {
    /**
     * Both image methods draw their images from this allocator, so replacing it changes where
     * every buffer comes from.
     */
    public final BufferSupplier imageAllocator = ImageSources.DEFAULT;

    /**
     * Returns a one-element array, or null if creation fails for any reason, such as a length of
     * zero or less, which SharedMemory.create rejects. Callers must check for null.
     */
    public static SharedMemory[] createSharedMemory(int length) {
        try {
            final SharedMemory sharedMemory = SharedMemory.create("normalMemory", length);
            sharedMemory.setProtect(OsConstants.PROT_WRITE | OsConstants.PROT_READ);
            return new SharedMemory[]{sharedMemory};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final Image createReprocessImage(AlgoContext algoContext, AlgoFrame request) {
        Image image;
        int width;
        int height;

        // Special-mode frames get no buffer, so callers must handle a null result.
        if (request.isSpecialMode()) {
            return null;
        }

        final ImageFrame frameInfo = request.getFrameInfo();
        width = frameInfo.getWidth();
        height = frameInfo.getHeight();

        // The capture result must carry this key; a null value would throw NullPointerException
        // when unboxed to long.
        final long currentModeEx = (Long) request.getCaptureResult().get(VivoCaptureResultKeys.currentModeEx);

        // Either the mode flag or forceEnabled selects a coefficient-scaled buffer. Otherwise
        // the frame size is used as is.
        if (((currentModeEx & 0x0400000000000000L) != 0) || request.getAlgoParams().forceEnabled) {

            final ImageFrame inputImageSize = request.getFrameInfo();

            final float coefficient = Utils.BufferWidthCoefficientForRGBOrP010Reprocess;
            Integer sensorMode = (Integer) request.getCaptureResult().get(VivoCaptureResultKeys.sensorMode);
            // With sensor mode 1 the width is halved by integer division before scaling, so odd
            // widths lose a pixel. If the coefficient were 1.5, a 4001x3000 frame would give 2000
            // * 1.5 = 3000 wide and 1500 high. Otherwise the full width is scaled and the height
            // is kept.
            if (sensorMode != null && sensorMode == 1) {
                width = (int) (inputImageSize.getWidth() / 2 * coefficient);
                height = (int) (inputImageSize.getHeight() / 2);
            } else {
                width = (int) (inputImageSize.getWidth() * coefficient);
                height = (int) inputImageSize.getHeight();
            }
            image = this.imageAllocator.getOutputImage(new Size(width, height), ImageFormat.RAW_SENSOR);
        } else {
            image = this.imageAllocator.getOutputImage(new Size(width, height), ImageFormat.RAW_SENSOR);
        }

        return image;
    }

    /**
     * Has no special-mode early return, so it asks the allocator for a RAW_SENSOR image for every
     * frame.
     */
    public final Image createImage(final AlgoFrame request) {
        int width;
        int height;

        // The size is the frame's own, without the scaling of createReprocessImage.
        final ImageFrame frameInfo = request.getFrameInfo();

        width = frameInfo.getWidth();
        height = frameInfo.getHeight();

        final int format = ImageFormat.RAW_SENSOR;

        final Image image = this.imageAllocator.getOutputImage(new Size(width, height), format);

        return image;
    }

}
