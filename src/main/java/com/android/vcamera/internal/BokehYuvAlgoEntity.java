/*
 * Sizes and allocates the output buffers for a YUV algorithm stage, and handles paired MoonFrame
 * input. When bokeh is supported, the shared memory and the output image are doubled to hold two
 * frames; otherwise they hold one. submitRequest sends the request on to the superclass unchanged
 * when bokeh is supported or the request is not a MoonFrame, and otherwise sends only the primary
 * frame.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.media.Image;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.Size;

public final class BokehYuvAlgoEntity extends YuvAlgoEntity {

    @Override
    public final SharedMemory[] allocateSharedMemory(final AlgoFrame request) {
        ImageFrame image = request.getFrameInfo();
        // YUV 4:2:0 takes 1.5 bytes per pixel of the first plane's stride: a stride of 1920 and a
        // height of 1080 give 1920*1080*3/2 = 3,110,400 bytes.
        final int yuvSize = image.getPlanes()[0].getRowStride() * image.getHeight() * 3 / 2;
        SharedMemory[] bokehMemory = null;
        try {
            // Doubled under bokeh support, to 6,220,800 bytes in the example above, to match the
            // double-width image built in allocateImages.
            int bokehSize = isSupportBokeh() ? yuvSize * 2 : yuvSize;

            SharedMemory memory = SharedMemory.create("normalMemory", bokehSize);
            memory.setProtect(OsConstants.PROT_WRITE | OsConstants.PROT_READ);
            bokehMemory = new SharedMemory[]{memory};
            VCameraLog.logDebug("VivoBokehYuvAlgoEntity", "bokehSize:" + bokehSize);

        } catch (ErrnoException e) {
            e.printStackTrace();
        }
        // Null when creating or protecting the shared memory throws ErrnoException.
        return bokehMemory;
    }

    @Override
    public final Image[] allocateImages(final AlgoFrame request) {

        final Size size = getImageSize(firstRequest);
        final ImageBufferAllocator allocator = this.imageBufferAllocator;

        return new Image[]{
                allocator.imageAllocator.getOutputImage(new Size(size.getWidth() * (isSupportBokeh() ? 2 : 1), size.getHeight()),
                        ImageFormat.YUV_420_888)
        };

    }

    @Override
    public final void submitRequest(final AlgoFrame request) {
        // Without bokeh support, the secondary frame is released here and only the primary frame
        // goes on.
        if (request instanceof MoonFrame) {
            if (!isSupportBokeh()) {
                VCameraLog.logCaptureWithId("VivoBokehYuvAlgoEntity", captureId, "!isSupportBokeh drop Slave frame");
                MoonFrame moonFrame = (MoonFrame) request;
                moonFrame.secondaryFrame.release();
                super.submitRequest(moonFrame.primaryFrame);
                return;
            }
        }
        super.submitRequest(request);
    }
}
