package com.android.vcamera.internal;

import android.content.res.Resources;
import android.opengl.GLES20;

/**
 * Planar frames: a full-size luma plane and two quarter-size chroma planes, U and V.
 */
public class TextureI420Renderer extends TextureRenderer {

    private static final String[] SAMPLERS = {"yTexture", "uTexture", "vTexture"};

    public TextureI420Renderer(Resources resources) {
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
            uploadTexture(index == 1 ? uData : vData, GLES20.GL_LUMINANCE, videoWidth / 2, videoHeight / 2);
        }
    }
}
