/*
 * YUV algorithm entity for portrait captures that sizes its buffers for one frame, or two when
 * bokeh is supported. Without bokeh, secondary frames are dropped before submission. Two queued
 * frames are swapped before processing.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.media.Image;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.Size;

public final class PortraitYuvAlgoEntity extends YuvAlgoEntity {

    @Override
    public final Image[] allocateImages(AlgoFrame frame) {
        Size previewSize = getImageSize(firstRequest);
        // The width doubles with bokeh; for example, a 1920x1080 preview gives a 3840x1080
        // YUV_420_888 output.
        return new Image[]{imageBufferAllocator.imageAllocator.getOutputImage(new Size(previewSize.getWidth() * (isSupportBokeh() ? 2 : 1), previewSize.getHeight()), ImageFormat.YUV_420_888)};
    }

    @Override
    public final SharedMemory[] allocateSharedMemory(AlgoFrame frame) {
        ImageFrame imageSize = frame.getFrameInfo();
        // Computes the 4:2:0 size from the row stride, multiplying by 3 before halving so nothing
        // is truncated. For example, stride 1920 and height 1080 give 3110400 bytes, doubled to
        // 6220800 with bokeh.
        int yuvSize = ((imageSize.getPlanes()[0].getRowStride() * imageSize.getHeight()) * 3) / 2;
        SharedMemory[] memories = null;
        try {
            int memSize = (isSupportBokeh() ? 2 : 1) * yuvSize;
            SharedMemory memory = SharedMemory.create("normalMemory", memSize);
            memory.setProtect(OsConstants.PROT_WRITE | OsConstants.PROT_READ);
            memories = new SharedMemory[]{memory};
            VCameraLog.logDebug("VivoV3PortraitYuvAlgoEntity", "bokehSize:" + memSize);
            return memories;
        } catch (ErrnoException e) {
            e.printStackTrace();
            return memories;
        }
    }

    @Override
    public final void submitRequest(AlgoFrame frame) {
        // The secondary frame is released first, then the primary frame is submitted alone.
        if ((frame instanceof MoonFrame) && !isSupportBokeh()) {
            VCameraLog.logCaptureWithId("VivoV3PortraitYuvAlgoEntity", this.captureId, "!isSupportBokeh drop Slave frame");
            MoonFrame moonFrame = (MoonFrame) frame;
            moonFrame.secondaryFrame.release();
            super.submitRequest(moonFrame.primaryFrame);
            return;
        }
        super.submitRequest(frame);
    }

    @Override
    public final void processImpl(AlgoFrame frame) {
        VCameraLog.logDebug("VivoV3PortraitYuvAlgoEntity", "processImpl");
        // Only exactly two queued frames are swapped, so the second is processed first; any other
        // count keeps its order.
        if (this.frames.size() == 2) {
            AlgoFrame front = (AlgoFrame) this.frames.get(0);
            AlgoFrame second = (AlgoFrame) this.frames.get(1);
            this.frames.clear();
            this.frames.add(second);
            this.frames.add(front);
        }
        super.processImpl(frame);
    }
}
