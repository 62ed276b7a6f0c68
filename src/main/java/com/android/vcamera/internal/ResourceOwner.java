package com.android.vcamera.internal;

/**
 * Receives the frames that the source resources hand on. A frame that nothing composes goes
 * straight to the pre-processor for encoding and to the preview renderer.
 */
public class ResourceOwner {

    public void onCaptureData(MediaPacket.RawFrame frame) {
        if (PreviewStats.getInstance().isRunning()) {
            PreviewStats.getInstance().onFrame(frame);
            FrameRenderManager.getInstance().sendDataToRender(frame);
        }
    }
}
