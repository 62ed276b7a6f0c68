package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.gardario.android.anywhere.overlay.OverlayRenderer;

/**
 * Draws an overlay fed through its SurfaceTexture (types 0 and 1) into the overlay's surface
 * region of the bound framebuffer, blended with the overlay's alpha.
 */
public class GLOverlayFilter extends BaseOverlayView {
    private static final String TAG = "GLOverlayFilter";

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require                 \n" +
            "precision mediump float;                                       \n" +
            "varying vec2 textureCoordinate;                                \n" +
            "uniform samplerExternalOES inputTexture;                       \n" +
            "uniform float alpha;                                           \n" +
            "void main() {                                                  \n" +
            "    vec4 color = texture2D(inputTexture, textureCoordinate);   \n" +
            "    gl_FragColor = vec4(color.rgb, color.a * alpha);           \n" +
            "}                                                              \n";

    private int alphaLocation;
    private float alpha = 1.0f;

    public GLOverlayFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
        alphaLocation = GLES20.glGetUniformLocation(programId, "alpha");
    }

    @Override
    protected int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    @Override
    public void onDrawStarted() {
        GLES20.glUniform1f(alphaLocation, alpha);
    }

    @Override
    public void bindOverlay(OverlayRenderer renderer) {
        // The texture and its SurfaceTexture are made on the GL thread on first use; the overlay
        // view renders into it from then on.
        if (renderer.getTextureId() == -1) {
            int textureId = GlUtil.createTexture(true);
            SurfaceTexture texture = new SurfaceTexture(textureId);
            texture.setDefaultBufferSize(renderer.getRegion().width(), renderer.getRegion().height());
            renderer.setTextureId(textureId);
            renderer.setTexture(texture);
        }
        SurfaceTexture texture = renderer.getTexture();
        if (texture == null) {
            return;
        }
        try {
            texture.updateTexImage();
        } catch (RuntimeException e) {
            Logger4.error(TAG, "updateTexImage failed: " + e.getMessage());
            return;
        }
        alpha = renderer.getAlpha();
        drawInRegion(renderer.getTextureId(), renderer.getSurfaceRegion());
    }

    /**
     * Draws the texture into region (top-left origin) of the outputWidth x outputHeight target.
     */
    protected void drawInRegion(int textureId, RectF region) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        setViewport(Math.round(region.left), Math.round(outputHeight - region.bottom),
                Math.round(region.width()), Math.round(region.height()));
        draw(textureId);
        GLES20.glDisable(GLES20.GL_BLEND);
        setViewport(0, 0, outputWidth, outputHeight);
    }
}
