package com.android.vcamera.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The encoder renderer's thread: message 10 (a new input frame) draws it and hands it to the
 * encode processor.
 */
public final class EncodeRenderHandler extends Handler {
    public final EncoderRenderer renderer;

    public EncodeRenderHandler(EncoderRenderer renderer, Looper looper) {
        super(looper);
        this.renderer = renderer;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 10) {
            return;
        }
        EncoderRenderer renderer = this.renderer;
        if (renderer.released || renderer.releasing || renderer.surfaceHelper == null
                || renderer.surfaceHelper.surfaceTexture == null) {
            return;
        }
        renderer.onDrawFrame(renderer.surface);
        renderer.isEncoding = renderer.encodeProcessor != null;
    }
}
