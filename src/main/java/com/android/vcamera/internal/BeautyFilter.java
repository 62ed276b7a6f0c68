/*
 * OpenGL filter that loads its shaders from assets, looks up five uniforms when its program is
 * built, and feeds them during drawing. setBeautyLevel maps a level to three values that are
 * queued through runOnDraw rather than set at the call. The frame size goes to uWidth and uHeight
 * at the start of every draw.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.opengl.GLES20;

public class BeautyFilter extends GlFilter {

    private int aCoefLocation;
    private int mixCoefLocation;
    private int iternumLocation;
    private int widthLocation;
    private int heightLocation;

    public BeautyFilter(Context context) {
        this(context, GlUtil.readAssetText(context.getResources(),
                "shader/Vertex/beauty.vert"), GlUtil.readAssetText(context.getResources(), "shader/Fragment/beauty.frag"));
    }

    /**
     * The values are captured in a Runnable for runOnDraw; the uniform locations are read only
     * when it runs, so initProgram must have filled them by then.
     */
    private void applyBeauty(final int iternum, final float aCoef, final float mixCoef) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(aCoefLocation, aCoef);
                GLES20.glUniform1f(mixCoefLocation, mixCoef);
                GLES20.glUniform1i(iternumLocation, iternum);
            }
        });
    }

    /**
     * Levels 1 to 6 pick fixed triples; any other level, such as 0 or 7, sends an iternum of 0 and
     * both coefficients as 0. Example: level 4 keeps the iternum of 3 used by level 3 but raises
     * aCoef from 0.17 to 0.25 and mixCoef from 0.39 to 0.54.
     */
    public BeautyFilter setBeautyLevel(int level) {
        switch (level) {
            case 1:
                applyBeauty(1, 0.19f, 0.54f);
                break;
            case 2:
                applyBeauty(2, 0.29f, 0.54f);
                break;
            case 3:
                applyBeauty(3, 0.17f, 0.39f);
                break;
            case 4:
                applyBeauty(3, 0.25f, 0.54f);
                break;
            case 5:
                applyBeauty(4, 0.13f, 0.54f);
                break;
            case 6:
                applyBeauty(4, 0.19f, 0.69f);
                break;
            default:
                applyBeauty(0, 0f, 0f);
                break;
        }
        return this;
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        // A name the shader lacks yields location -1, and GL ignores glUniform calls made on -1.
        aCoefLocation = GLES20.glGetUniformLocation(programId, "uACoef");
        mixCoefLocation = GLES20.glGetUniformLocation(programId, "uMixCoef");
        iternumLocation = GLES20.glGetUniformLocation(programId, "uIternum");
        widthLocation = GLES20.glGetUniformLocation(programId, "uWidth");
        heightLocation = GLES20.glGetUniformLocation(programId, "uHeight");
    }

    @Override
    public void onDrawStarted() {
        super.onDrawStarted();
        // The size is sent as floats, since both uniforms are set with glUniform1f.
        GLES20.glUniform1f(widthLocation, frameWidth);
        GLES20.glUniform1f(heightLocation, frameHeight);
    }

    /**
     * Takes shader source text, not asset paths; the one-argument constructor reads the beauty
     * shaders from assets and passes their text here.
     */
    public BeautyFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }
}
