package com.gardario.android.anywhere;

import android.view.TextureView;

import com.android.vcamera.internal.DefaultListener;
import com.android.vcamera.internal.NativeCaptureRenderEncPresenter;
import com.android.vcamera.internal.VideoConfig;

/**
 * Native capture mode of the recorder screens: the camera renders into a TextureView and the
 * hardware encoder takes the picture from there (NativeCaptureRenderEncPresenter). start opens it
 * for a view and a video config; release closes the camera and the encoder.
 */
public class AbstractMapProducer {

    private static NativeCaptureRenderEncPresenter presenter;

    public static synchronized void start(TextureView target, VideoConfig videoConfig) {
        if (presenter == null) {
            presenter = new NativeCaptureRenderEncPresenter(new DefaultListener(), null);
        }
        presenter.bindSurface(target, videoConfig);
    }

    public static synchronized void release() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }
}
