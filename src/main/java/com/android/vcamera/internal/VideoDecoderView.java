/*
 * TextureView that hands its surface to a video decoder and reports its size and window position
 * to registered listeners. When a surface texture becomes available, it puts back any texture
 * saved at destruction, wraps the texture in a Surface once, and starts the decoder's codec if a
 * decoder is set and not running. Returning false from the destroy callback keeps the texture for
 * that reuse. When rtil is true, both the decoder start and listener notifications are skipped. A
 * global setting can block all touch input.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.component.PanelSizeListenerRegistry;

import java.util.ArrayList;
import java.util.List;

public class VideoDecoderView extends TextureView implements
        TextureView.SurfaceTextureListener, PanelSizeListenerRegistry {

    private static final String LOG_TAG = "VideoDecoder";
    private VideoDecoder3 decoder;
    /**
     * Texture saved by the destroy callback and set back on the view when a texture is next
     * available.
     */
    private SurfaceTexture pendingTexture;
    /**
     * Created from the first available texture and reused afterwards, even when a later callback
     * brings a new texture.
     */
    private Surface surface;

    private final List<PanelSizeListener> listeners = new ArrayList<PanelSizeListener>();
    private boolean rtil = false;

    public VideoDecoderView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setSurfaceTextureListener(this);
    }

    @Override
    public void removeListener(PanelSizeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addListener(PanelSizeListener listener) {
        // Null listeners are dropped, so the notify loop never meets null. Duplicates are kept and
        // notified once per entry.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (AppSettings.touchBlocked) {
            // Returning false reports the event as unhandled and skips the normal touch dispatch.
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                          int height) {
        Logger3.debug(LOG_TAG, "onSurfaceTextureAvailable: " + width + " x "
                + height);
        if (!rtil) {
            if (pendingTexture != null) {
                setSurfaceTexture(pendingTexture);
            }
            if (this.surface == null) {
                this.surface = new Surface(surface);
            }
            // A running decoder keeps its current surface. Only a stopped decoder is given this
            // surface and has its codec initialised.
            if (decoder != null && !decoder.isRunning()) {
                decoder.setSurface(this.surface);
                decoder.initCodec();
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger3.debug(LOG_TAG, "onSurfaceTextureDestroyed: ");
        pendingTexture = surface;
        // False tells TextureView not to release the texture, which is what allows it to be set
        // back later.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {
        Logger3.debug(LOG_TAG, "onSurfaceTextureSizeChanged: " + width + " x "
                + height);
        if (!rtil) {
            int[] locationOnScreen = new int[2];
            // getLocationInWindow fills [x, y] relative to the window. Each listener gets the new
            // width and height plus that offset.
            getLocationInWindow(locationOnScreen);
            for (PanelSizeListener panelSizeListeners : listeners) {
                panelSizeListeners.onPanelSizeChanged(width, height,
                        locationOnScreen[0], locationOnScreen[1]);
            }
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void setRtil(boolean rtil) {
        this.rtil = rtil;
    }

    /**
     * Only stores the decoder. The view starts the decoder only from the available callback, so
     * setting it later does not start it here.
     */
    public void setmDecorder(VideoDecoder3 mDecorder) {
        this.decoder = mDecorder;
    }
}
