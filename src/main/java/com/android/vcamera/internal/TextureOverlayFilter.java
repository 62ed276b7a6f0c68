package com.android.vcamera.internal;

import android.content.Context;

import java.nio.FloatBuffer;

/**
 * First-pass filter of a drawer: draws the input texture like TextureFilter, and can flip it
 * vertically when the drawer draws into an offscreen framebuffer.
 */
public class TextureOverlayFilter extends TextureFilter {
    private static final FloatBuffer flippedTextureBuffer = GlUtil.toFloatBuffer(
            new float[] { 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F });

    private boolean filterFlipped;

    public TextureOverlayFilter(Context context) {
        super(context);
    }

    public void setFilterFlipped(boolean flipped) {
        this.filterFlipped = flipped;
    }

    @Override
    public void drawWithBuffers(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        super.drawWithBuffers(textureId, vertexBuffer, filterFlipped ? flippedTextureBuffer : textureBuffer);
    }
}
