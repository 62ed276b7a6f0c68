/*
 * Runs the moon capture mode on top of the normal main mode. It swaps in a moon zoom controller
 * when the mode info supports the super moon ROI, and builds an ArtMoonModeController for
 * captures. It also writes a per-stream usage array into the session parameters. The mode asks for
 * two surfaces in JPEG or YUV_420_888, and both of its physical sizes are the last size the parent
 * picks.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.os.Handler;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ArtMoonModeSession extends NormalMainMode {
    public int frameCounter = 0;

    public ArtMoonModeSession(CameraSession2 session2, VModeInfo inputConfig, RequestTag requestTag, Handler handler) {
        super(session2, inputConfig, requestTag, handler);
        // The MoonZoomController replaces photoParams only when super moon ROI is supported;
        // otherwise the parent's photoParams stays.
        if (inputConfig.isSupportSuperMoonRoi()) {
            this.photoParams = new MoonZoomController(this.characteristicsHolder, this.executor);
        }
    }

    @Override
    public final CameraParameterController createCaptureController() {
        return new ArtMoonModeController(this, this.cameraInfo, new FieldSupplier(this.meteringController.valueProvider), this.executor, this.reprocessController);
    }

    @Override
    public final void setSessionStreamUsage(int sessionStreamCount, int captureSurfaceSize) {
        Integer[] numArr = new Integer[sessionStreamCount + captureSurfaceSize + 1];
        int totalStreamCount = sessionStreamCount + captureSurfaceSize;
        numArr[0] = Integer.valueOf(totalStreamCount);
        numArr[1] = 1;
        for (int index = 2; index < sessionStreamCount + captureSurfaceSize + 1; index++) {
            numArr[index] = (this.configure.getPreviewNavigationSurface() == null || index != 2) ? 0 : 4;
        }
        // Writing this after the loop means the last slot becomes 5 even when the loop set it.
        // With a total of 2 and a navigation surface, slot 2 is 4 and then 5.
        numArr[totalStreamCount] = 5;
        LogUtil.appendAndLog(new StringBuilder("setStreamUsage: ").append(Arrays.toString(numArr)).append(",outSurfaceSize = ")
                .append(sessionStreamCount).append(",captureSurfaceSize = "), captureSurfaceSize, "VcfArtMoonMode");
        this.configure.setSessionParameter(CameraRequestKeys.streamsUsage, numArr);
    }

    @Override
    public final int getRequiredSurfaceCount() {
        return 2;
    }

    @Override
    public final int[] getSupportedFormats() {
        return new int[]{ImageFormat.JPEG, ImageFormat.YUV_420_888};
    }

    @Override
    public final List pickPhysicalSizes(Size physicalJpegSize, List rawFlags) {
        // The parent's list must not be empty, since its last entry is read. Both returned entries
        // share that entry's width and height.
        List parentSizes = super.pickPhysicalSizes(physicalJpegSize, rawFlags);
        Size size = (Size) parentSizes.get(parentSizes.size() - 1);
        Size sizeCopy = new Size(size.getWidth(), size.getHeight());
        ArrayList sizes = new ArrayList();
        sizes.add(size);
        sizes.add(sizeCopy);
        return sizes;
    }
}
