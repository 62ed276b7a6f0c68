package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.gardario.android.anywhere.overlay.OverlayRenderer;

/**
 * Draws an overlay fed through its bitmap queues (the timer-drawn types) into the overlay's
 * surface region: the newest drawn bitmap is uploaded to the overlay's texture and handed back
 * to the free queue.
 */
public class Es2OverlayFilter extends BaseOverlayView {
    protected static final String FRAGMENT_SHADER =
            "precision mediump float;                                       \n" +
            "varying vec2 textureCoordinate;                                \n" +
            "uniform sampler2D inputTexture;                                \n" +
            "uniform float alpha;                                           \n" +
            "void main() {                                                  \n" +
            "    vec4 color = texture2D(inputTexture, textureCoordinate);   \n" +
            "    gl_FragColor = vec4(color.rgb, color.a * alpha);           \n" +
            "}                                                              \n";

    private int alphaLocation;
    private float alpha = 1.0f;

    public Es2OverlayFilter(Context context) {
        this(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    protected Es2OverlayFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
        alphaLocation = GLES20.glGetUniformLocation(programId, "alpha");
    }

    @Override
    public void onDrawStarted() {
        GLES20.glUniform1f(alphaLocation, alpha);
    }

    @Override
    public void bindOverlay(OverlayRenderer renderer) {
        if (renderer.getTextureId() == -1) {
            renderer.setTextureId(GlUtil.createTexture(false));
        }
        Bitmap bitmap = renderer.pollFront();
        if (bitmap != null) {
            uploadBitmap(renderer.getTextureId(), bitmap);
            // The bitmap goes back to the free queue for the next timer draw.
            if (!renderer.offerBack(bitmap)) {
                bitmap.recycle();
            }
        }
        alpha = renderer.getAlpha();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        setViewport(Math.round(renderer.getSurfaceRegion().left), Math.round(outputHeight - renderer.getSurfaceRegion().bottom),
                Math.round(renderer.getSurfaceRegion().width()), Math.round(renderer.getSurfaceRegion().height()));
        draw(renderer.getTextureId());
        GLES20.glDisable(GLES20.GL_BLEND);
        setViewport(0, 0, outputWidth, outputHeight);
    }

    protected void uploadBitmap(int textureId, Bitmap bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
