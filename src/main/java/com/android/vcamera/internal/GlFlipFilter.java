/*
 * Abstract GL filter base. Before each draw it sets the shader's flipX and flipY uniforms from the
 * display rotation and a camera mirror setting. After each draw it restores the viewport that
 * onDrawFrame captured and passes its byte buffer to the registered callback, if one is set.
 * getBuffer returns yuvBuffer, which stays null until allocateBuffer runs.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.opengl.GLES20;
import android.view.Surface;

public abstract class GlFlipFilter extends BaseOpenGLFilter {
    protected int frameHeight2;
    protected int frameWidth2;
    protected byte[] yuvBuffer;
    protected int[] viewport;
    protected ByteArrayCallback callback;
    /**
     * Uniform locations, valid only after initProgram has looked them up in the built program.
     */
    private int flipXLocation, flipYLocation;

    public GlFlipFilter(Context context) {
        super(context);
        viewport = new int[4];
    }

    public GlFlipFilter(Context context, String vshader, String fshader) {
        super(context, vshader, fshader);
        viewport = new int[4];
    }

    protected byte[] getBuffer() {
        return yuvBuffer;
    }

    protected void allocateBuffer(int width, int height) {
        // Holds one 4:2:0 frame of width*height*3/2 bytes; e.g. 1280 and 720 give
        // 1382400.
        this.yuvBuffer = new byte[((width * height) * 3) / 2];
    }

    public void setCallback(ByteArrayCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        this.flipXLocation = GLES20.glGetUniformLocation(this.programId, "flipX");
        this.flipYLocation = GLES20.glGetUniformLocation(this.programId, "flipY");
    }

    @Override
    public void onDrawFinished() {
        super.onDrawFinished();
        // Puts back the viewport captured in onDrawFrame, so a viewport change made while drawing
        // does not carry over to later passes.
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        ByteArrayCallback onBufferAvailable = this.callback;
        if (onBufferAvailable != null) {
            onBufferAvailable.onBufferAvailable(getBuffer());
        }
    }

    @Override
    public void onDrawStarted() {
        super.onDrawStarted();
        // With rotation 270 and a mirrored camera index 1, flipX is 0 and flipY is 0; with
        // neither, flipX is 0 and flipY is 1.
        int rotated270 = OrientationHelper.displayRotation == Surface.ROTATION_270 ? 1 : 0;
        int frontMirrored = ChatSettingView.getCurrent_camera_index() == 1 && PreviewStats.getInstance().isMirrorCorrection() ? 1 : 0;
        // X flip toggles for the front camera, Y flip is the inverse of the rotation state
        int flipX = rotated270 ^ frontMirrored;
        int flipY = rotated270 ^ 1;
        GLES20.glUniform1i(this.flipXLocation, flipX);
        GLES20.glUniform1i(this.flipYLocation, flipY);
    }

    @Override
    public int onDrawFrame(int textureId, int width, int height) {
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        return super.onDrawFrame(textureId, width, height);
    }
}
