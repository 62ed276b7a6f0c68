package com.android.vcamera.internal;

import android.opengl.GLES30;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import static android.opengl.GLES20.*;
import static android.opengl.GLES30.GL_MAP_INVALIDATE_BUFFER_BIT;
import static android.opengl.GLES30.GL_MAP_READ_BIT;
import static android.opengl.GLES30.GL_MAP_WRITE_BIT;
import static android.opengl.GLES30.GL_PIXEL_PACK_BUFFER;
import static android.opengl.GLES30.GL_PIXEL_UNPACK_BUFFER;
import static android.opengl.GLES30.GL_STREAM_READ;

/**
 * A class for transferring pixels between the GPU and CPU
 * by utilizing Pixel Buffer Objects (PBOs).
 */
public class PixelBufferRing {
    /**
     * The flag is static, so every instance shares it: once any ring has allocated, configure on
     * another instance skips allocation until some release clears it.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    private int width = 0;
    private int height = 0;
    private int[] bufferIds = null;
    /**
     * Index of the buffer that is mapped and handed to the callback. For uploads, it is also the
     * texture that getTextureId returns.
     */
    private int readIndex = 0;
    /**
     * Index of the buffer that receives the next GPU transfer. It always differs from readIndex,
     * so one buffer can fill while the other is mapped.
     */
    private int writeIndex = 1;
    private int[] textureIds = null;

    /**
     * Creates numBuffers PBOs of w * h * 4 bytes each, plus one texture per buffer. Returns
     * glGetError so the caller sees any failure from these calls.
     */
    private int allocate(int numBuffers, int w, int h, boolean download) {
        bufferIds = new int[numBuffers];
        glGenBuffers(numBuffers, bufferIds, 0);
        // Four bytes per RGBA pixel. For example, 1280 x 720 gives 3,686,400 bytes per buffer. The
        // int product overflows above about 23170 x 23170.
        int size = w * h * 4;
        int target = download ? GL_PIXEL_PACK_BUFFER : GL_PIXEL_UNPACK_BUFFER;
        int usage = download ? GL_STREAM_READ : GL_STREAM_DRAW;
        for (int i = 0; i < numBuffers; i++) {
            glBindBuffer(target, bufferIds[i]);
            glBufferData(target, size, null, usage);
        }
        // Unbinding matters because a pixel buffer left bound makes later glReadPixels or
        // glTexImage2D calls treat their data argument as a buffer offset instead of client
        // memory.
        glBindBuffer(target, 0);

        textureIds = new int[numBuffers];
        glGenTextures(numBuffers, textureIds, 0);
        for (int i = 0; i < numBuffers; i++) {
            glBindTexture(GL_TEXTURE_2D, textureIds[i]);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            // Upload textures need storage here, because writePixels only calls glTexSubImage2D,
            // which cannot allocate. Download textures stay without storage.
            if (!download) {
                glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, w, h, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
            }
        }
        glBindTexture(GL_TEXTURE_2D, 0);
        // After allocation, the first read maps buffer 0 while the first transfer goes into buffer
        // 1.
        readIndex = 0;
        writeIndex = 1;

        return glGetError();
    }

    /**
     * Configures PixelBufferRing by initializing BO and Texture buffers.
     * Must be positioned within the GL context.
     *
     * @param w           The width of buffers in pixels.
     * @param h           The height of buffers in pixels.
     * @param download    If true, the buffers are set up for downloading pixels from the GPU
     *                    with {@link #readPixels(PixelCallback)} and the textures get no storage.
     *                    If false, the buffers are set up for uploading pixels with
     *                    {@link #writePixels(PixelCallback)} and every texture gets storage of the given size.
     * @return            The current OpenGL error.
     */
    public int configure(int w, int h, boolean download) {
        // A size change frees the old objects before allocating again. With the same size and an
        // already allocated ring, nothing is rebuilt, even if the download flag differs from the
        // last call.
        if (width != w || height != h) {
            release();
            width = w;
            height = h;
        }

        // compareAndSet lets exactly one call allocate. Later calls return GL_NO_ERROR without
        // touching GL.
        return initialized.compareAndSet(false, true) ? allocate(2, w, h, download) : GL_NO_ERROR;
    }

    /**
     * Releases any allocated space by the PixelBufferRing instance.
     * After releasing, {@link #configure(int, int, boolean)} must be called before proceeding.
     * Must be positioned within the GL context.
     */
    public void release() {
        // This deletes the GL names and clears the arrays, so the names are deleted only once.
        if (bufferIds != null) {
            glDeleteBuffers(bufferIds.length, bufferIds, 0);
            bufferIds = null;
        }

        if (textureIds != null) {
            glDeleteTextures(textureIds.length, textureIds, 0);
            textureIds = null;
        }

        width = 0;
        height = 0;
        readIndex = 0;
        writeIndex = 1;
        // Clearing the flag is what lets the next configure allocate, and it makes readPixels and
        // writePixels return -1 until then.
        initialized.set(false);
    }

    /**
     * Gets the attached OpenGL texture id of the current device buffer.
     * Returns -1 if no attachment exists. Must be positioned within the GL context.
     *
     * @return  The id for the attached OpenGL texture, or -1.
     */
    public int getTextureId() {
        // After a successful writePixels, readIndex points at the texture that was just uploaded.
        return textureIds != null && textureIds.length > 0 ? textureIds[readIndex] : -1;
    }

    /**
     * Downloads current framebuffer pixels from GPU memory.
     * Should be positioned within the GL context.
     * <b>When the buffer can be mapped, this method synchronously calls {@link PixelCallback#consume(ByteBuffer)}</b>
     * in order to read the pixels before resuming the GL context.
     *
     * @param callback  The PixelCallback to read pixels to the ByteBuffer.
     * @return          The current OpenGL error, or -1 if nothing was read.
     */
    public int readPixels(@NonNull PixelCallback callback) {
        // Any missing setup or a zero size gives -1 without issuing GL calls.
        if (!initialized.get() || bufferIds == null || textureIds == null || width == 0 || height == 0) {
            return -1;
        }

        // begin sequence to read pixels from GPU to CPU
        glBindBuffer(GL_PIXEL_PACK_BUFFER, bufferIds[writeIndex]);
        // With a pack buffer bound, the last argument is a byte offset into that buffer. The copy
        // is queued on the GPU, and the CPU does not wait for it here.
        GLES30.glReadPixels(0, 0, width, height, GL_RGBA, GL_UNSIGNED_BYTE, 0);

        // await a previous task in pipeline by this point
        glBindBuffer(GL_PIXEL_PACK_BUFFER, bufferIds[readIndex]);
        // This maps the other buffer, which was filled on the previous call, so results lag one
        // frame. On the first call after allocate, that buffer has never been read into, and its
        // contents are undefined.
        ByteBuffer buffer = (ByteBuffer) GLES30.glMapBufferRange(GL_PIXEL_PACK_BUFFER, 0, width * height * 4, GL_MAP_READ_BIT);

        int err = glGetError();
        if (err != GL_NO_ERROR) {
            glBindBuffer(GL_PIXEL_PACK_BUFFER, 0);
            return err;
        }

        // If the map returns null, the indices are not advanced and the same buffers are used on
        // the next call.
        if (buffer != null) {
            // read pixels from ByteBuffer
            callback.consume(buffer);

            // The ByteBuffer is invalid after unmapping. The callback must copy out anything it
            // needs before consume returns.
            GLES30.glUnmapBuffer(GL_PIXEL_PACK_BUFFER);
            glBindBuffer(GL_PIXEL_PACK_BUFFER, 0);

            // advance buffer task in pipeline
            readIndex = writeIndex;
            // With two buffers, the indices swap: (read, write) goes 0,1, then 1,0, then 0,1.
            writeIndex = (writeIndex + 1) % bufferIds.length;
            return glGetError();
        }
        glBindBuffer(GL_PIXEL_PACK_BUFFER, 0);
        return -1;
    }

    /**
     * Uploads pixels to bound texture from user modified ByteBuffer.
     * When the buffer can be mapped, this method synchronously calls {@link PixelCallback#consume(ByteBuffer)}
     * to fill the buffer, then copies it into the texture of that buffer.
     *
     * @param callback  The PixelCallback to initiate data transfer.
     * @return          The current OpenGL error, or -1 if nothing was written.
     */
    public int writePixels(@NonNull PixelCallback callback) {
        if (!initialized.get() || bufferIds == null || textureIds == null || width == 0 || height == 0) {
            return -1;
        }

        // begin sequence to write pixels from CPU to GPU
        glBindBuffer(GL_PIXEL_UNPACK_BUFFER, bufferIds[writeIndex]);
        // The invalidate bit discards the old contents. Any bytes the callback does not write are
        // undefined when they are uploaded.
        ByteBuffer buffer = (ByteBuffer) GLES30.glMapBufferRange(GL_PIXEL_UNPACK_BUFFER, 0, width * height * 4, GL_MAP_WRITE_BIT | GL_MAP_INVALIDATE_BUFFER_BIT);

        int err = glGetError();
        if (err != GL_NO_ERROR) {
            glBindBuffer(GL_PIXEL_UNPACK_BUFFER, 0);
            return err;
        }

        if (buffer != null) {
            // write user modified bytebuffer
            callback.consume(buffer);
            ((Buffer) buffer).position(0);

            // The buffer must be unmapped before GL may read from it as the source of the texture
            // copy below.
            GLES30.glUnmapBuffer(GL_PIXEL_UNPACK_BUFFER);
            glBindTexture(GL_TEXTURE_2D, textureIds[writeIndex]);
            // With an unpack buffer bound, null means offset 0 in that buffer, so the texture is
            // filled from the PBO and not from client memory.
            GLES30.glTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, width, height, GL_RGBA, GL_UNSIGNED_BYTE, null);
            glBindTexture(GL_TEXTURE_2D, 0);
            glBindBuffer(GL_PIXEL_UNPACK_BUFFER, 0);

            // advance buffer task in pipeline
            readIndex = writeIndex;
            writeIndex = (writeIndex + 1) % bufferIds.length;
            return glGetError();
        }
        glBindBuffer(GL_PIXEL_UNPACK_BUFFER, 0);
        return -1;
    }

    /**
     * Callback to modify transferring pixel data.
     */
    public interface PixelCallback {
        /**
         * This callback is synchronously invoked by <i>PixelBufferRing</i> on the calling Thread
         * with the pbo buffer <i>currently</i> mapped for reading or writing.
         *
         * @param pixels  The ByteBuffer supplied by the mapped PBO buffer for reading/modification.
         */
        void consume(ByteBuffer pixels);
    }
}
