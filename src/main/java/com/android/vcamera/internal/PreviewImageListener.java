package com.android.vcamera.internal;

/**
 * Takes the preview frames of a mode's 1080p YUV reader. Only the newest frame is acquired (older
 * ones are closed by the reader), and it is closed again at once: the mode's preview session
 * (Marker4) takes no frames, so draining keeps the reader from filling up and stalling the
 * repeating request.
 */
public final class PreviewImageListener implements ResultCallback5 {
    public final BaseCameraMode mode;

    public PreviewImageListener(BaseCameraMode mode) {
        this.mode = mode;
    }

    @Override
    public final void onImageAvailable(DeferredCloseImageReader reader) {
        ImageFrame image = reader.acquireLatestImage();
        if (image != null) {
            image.close();
        }
    }
}
