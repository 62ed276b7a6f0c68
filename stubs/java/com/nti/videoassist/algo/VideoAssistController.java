// Stand-in for com.nti.videoassist.algo.VideoAssistController (the video-assist algorithm SDK, a
// vendor library no registry serves, whose assist overlays run in its native code). This one
// passes the frame through: process copies the input texture into the output texture on the GL
// thread.
package com.nti.videoassist.algo;

import android.opengl.GLES20;

import com.nti.videoassist.algo.params.TextureParameter;

public class VideoAssistController {
    private int framebuffer;
    private String configPath;

    public void init(int width, int height, String configPath) {
        this.configPath = configPath;
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
    }

    public void process(float scale, int mode, int rotation, TextureParameter input, TextureParameter output, int flags, int format) {
        int[] previous = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, input.textureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, output.textureId);
        GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0,
                Math.min(input.width, output.width), Math.min(input.height, output.height));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
    }

    public void release() {
        if (framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            framebuffer = 0;
        }
    }
}
