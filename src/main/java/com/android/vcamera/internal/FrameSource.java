package com.android.vcamera.internal;

import android.app.Activity;
import android.util.Size;
import android.view.SurfaceHolder;

import androidx.annotation.Nullable;

import com.gardario.android.anywhere.tvuscan.base.GraphicOverlay;

import java.io.IOException;

/**
 * A camera that hands its preview frames to frameReceiver on its own thread.
 */
public abstract class FrameSource<T> {

    /**
     * Gets each frame; the frame is only valid during the call.
     */
    public interface FrameReceiver<T> {
        void process(T frame);
    }

    protected final GraphicOverlay graphicOverlay;
    protected FrameReceiver<T> frameReceiver;

    public FrameSource(Activity activity, GraphicOverlay graphicOverlay) {
        this.graphicOverlay = graphicOverlay;
    }

    public void setFrameCallback(FrameReceiver<T> frameReceiver) {
        this.frameReceiver = frameReceiver;
    }

    public abstract int getCameraFacing();

    public abstract Size getPreviewSize();

    public abstract int getRotationDegrees();

    public abstract boolean isCameraOpen();

    public abstract void release();

    public abstract void setCameraFacing(int cameraFacing);

    /**
     * While dropping, frames go back to the camera unprocessed.
     */
    public abstract void setFrameDropping(boolean dropFrames);

    public abstract void start(@Nullable SurfaceHolder surfaceHolder) throws IOException;

    public abstract void stop();
}
