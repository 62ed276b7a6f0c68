/*
 * Manages one GLES20 framebuffer object with a color texture and, optionally, a 16-bit depth
 * renderbuffer, all sized to width by height. prepare and resize reuse the existing GL objects
 * when the size is unchanged; otherwise they delete and reallocate them. Each time it binds, it
 * first saves the previous framebuffer binding in slot 3 of the id array so that bind() can
 * restore it. Every method that touches GL needs a current GL context on the calling thread.
 */
package com.android.vcamera.internal;

import android.opengl.GLES20;

public class GlFramebuffer {
    /**
     * Size of the current allocation. Both start at 0, and release leaves them unchanged.
     */
    private int width;
    private int height;

    // The ids are filled as follows
    // 0: Framebuffer
    // 1: Texture
    // 2: Renderbuffer
    // 3: The previous GL_FRAMEBUFFER_BINDING

    private int[] textureIds;
    public GlFramebuffer() {
        width = 0;
        height = 0;
    }

    /**
     * Color-only setup: resize with withDepth set to false.
     */
    public int prepare(final int newWidth, final int newHeight) {
        return this.resize(newWidth, newHeight, false);
    }

    /**
     * Returns a GL error code, where 0 means GL_NO_ERROR. A first call of resize(1280, 720) sees
     * the size differ from 0x0, records the new size and allocates. A repeat call with 1280x720
     * only rebinds. A call with 640x480 releases the old objects and allocates new ones. withDepth
     * matters only when an allocation happens, so a same-size call keeps the existing attachments.
     */
    public int resize(final int newWidth, final int newHeight, final boolean withDepth) {
        if (this.width != newWidth || this.height != newHeight) {
            this.release();
            this.width = newWidth;
            this.height = newHeight;
        }
        // Null either on first use or after release, including the release just above when the
        // size changed.
        if (this.textureIds == null) {
            return this.allocate(withDepth, newWidth, newHeight, GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
        }
        return this.bindAndCheckError();
    }

    /**
     * Returns -1 when nothing is allocated; otherwise it returns the GL error after binding.
     */
    private int bindAndCheckError() {
        if (this.textureIds == null) {
            return -1;
        }
        // Saves the currently bound framebuffer before switching, so bind() can switch back later.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.textureIds, 3);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.textureIds[0]);
        return GLES20.glGetError();
    }

    /**
     * Replaces textureIds with a fresh array and leaves the new framebuffer bound. resize calls it
     * only when no ids are held.
     */
    public int allocate(final boolean withDepth, final int width, final int height, final int target, final int format, final int minFilter, final int magFilter, final int wrapS, final int wrapT) {
        // New int arrays start zeroed, so slot 2 stays 0 when no depth buffer is made, and release
        // relies on that.
        this.textureIds = new int[4];
        GLES20.glGenFramebuffers(1, this.textureIds, 0);
        GLES20.glGenTextures(1, this.textureIds, 1);
        GLES20.glBindTexture(target, this.textureIds[1]);
        // A null data pointer allocates texture storage of the given size without uploading any
        // pixels.
        GLES20.glTexImage2D(target, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrapT);
        // The previous binding is saved before the new framebuffer is bound, just as in
        // bindAndCheckError.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.textureIds, 3);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.textureIds[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, target, this.textureIds[1], 0);
        if (withDepth) {
            GLES20.glGenRenderbuffers(1, this.textureIds, 2);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.textureIds[2]);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.textureIds[2]);
        }
        return GLES20.glGetError();
    }

    public void release() {
        if (this.textureIds != null) {
            GLES20.glDeleteFramebuffers(1, this.textureIds, 0);
            GLES20.glDeleteTextures(1, this.textureIds, 1);
            // A depth renderbuffer exists only if slot 2 received a generated id greater than 0; a
            // color-only allocation leaves it at 0.
            final int renderbuffer = this.textureIds[2];
            if (renderbuffer > 0) {
                GLES20.glDeleteRenderbuffers(1, this.textureIds, 2);
            }
            // Clearing the array makes the getters return -1 and makes the next resize allocate
            // again, even at the same size.
            this.textureIds = null;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The color texture that the framebuffer renders into, or -1 when nothing is allocated.
     */
    public int getTextureId() {
        final int[] textureIds = this.textureIds;
        if (textureIds != null) {
            return textureIds[1];
        }
        return -1;
    }

    public int getFramebufferId() {
        final int[] textureIds = this.textureIds;
        if (textureIds != null) {
            return textureIds[0];
        }
        return -1;
    }

    // Rebinds the framebuffer that was bound before this one.
    public void bind() {
        if (this.textureIds != null) {
            final int n = this.textureIds[3];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, n);
        }
    }
}
