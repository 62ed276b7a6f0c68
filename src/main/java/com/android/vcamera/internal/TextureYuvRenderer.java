package com.android.vcamera.internal;

import android.content.res.Resources;
import android.opengl.GLES20;

/**
 * Semi-planar frames, NV12 or NV21 by the fragment shader: a full-size luma plane and a
 * half-size interleaved chroma plane.
 */
public class TextureYuvRenderer extends TextureRenderer {

    private static final String[] SAMPLERS = {"yTexture", "uvTexture"};

    public TextureYuvRenderer(Resources resources) {
        super(resources);
    }

    @Override
    protected String[] getSamplerNames() {
        return SAMPLERS;
    }

    @Override
    protected void uploadPlane(int index, int videoWidth, int videoHeight) {
        if (index == 0) {
            uploadTexture(yData, GLES20.GL_LUMINANCE, videoWidth, videoHeight);
        } else {
            uploadTexture(uvData, GLES20.GL_LUMINANCE_ALPHA, videoWidth / 2, videoHeight / 2);
        }
    }
}
