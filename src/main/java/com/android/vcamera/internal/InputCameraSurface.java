package com.android.vcamera.internal;

import android.graphics.SurfaceTexture;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

/**
 * The camera's input to a renderer: an external (OES) texture, its SurfaceTexture and the Surface
 * the camera draws into.
 */
public final class InputCameraSurface {
    /**
     * Told once the encoder's input surface exists.
     */
    public interface SurfaceListener {
        void onSurfaceCreated(Surface surface, int width, int height);
    }

    public int textureId = -1;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public Size previewSize;
    public ImageCache imageCache;
    public EglCore eglCore;
    public EGLSurface eglSurface;

    /**
     * On a thread with a current GL context: makes the texture and its surface of size, telling
     * listener of each frame.
     */
    public void create(Size size, SurfaceTexture.OnFrameAvailableListener listener, Handler handler) {
        textureId = GlUtil.createTexture(true);
        surfaceTexture = new SurfaceTexture(textureId);
        setPreviewSize(size);
        if (listener != null) {
            surfaceTexture.setOnFrameAvailableListener(listener, handler);
        }
        surface = new Surface(surfaceTexture);
    }

    /**
     * For the encoder: on handler's thread, makes a GL context of its own (HDR config when hdr)
     * and the input surface of size; each frame sends message 10 to handler, and listener is told
     * of the surface.
     */
    public void init(Size size, boolean hdr, Handler handler, ImageCache imageCache, SurfaceListener listener) {
        this.imageCache = imageCache;
        handler.post(() -> {
            eglCore = new EglCore(null, false, hdr);
            eglSurface = eglCore.createOffscreenSurface(1, 1);
            eglCore.makeCurrent(eglSurface);
            create(size, surfaceTexture -> handler.sendEmptyMessage(10), handler);
            listener.onSurfaceCreated(surface, size.getWidth(), size.getHeight());
        });
    }

    public int getTextureId() {
        return textureId;
    }

    public void setPreviewSize(Size size) {
        previewSize = size;
        if (surfaceTexture != null && size != null) {
            surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
        }
    }

    /**
     * Runs on the GL thread.
     */
    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (textureId != -1) {
            GlUtil.deleteTexture(textureId);
            textureId = -1;
        }
        if (eglCore != null) {
            eglCore.releaseSurface(eglSurface);
            eglCore.release();
            eglCore = null;
        }
    }
}
