// Stand-in for io.agora.base.NV12Buffer (Agora Video SDK 4.x): an NV12 frame held in one byte buffer.
package io.agora.base;

import java.nio.ByteBuffer;

public class NV12Buffer implements VideoFrame.Buffer {
    private final int width;
    private final int height;
    private final int stride;
    private final int sliceHeight;
    private final ByteBuffer buffer;
    private final Runnable releaseCallback;

    public NV12Buffer(int width, int height, int stride, int sliceHeight, ByteBuffer buffer, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.sliceHeight = sliceHeight;
        this.buffer = buffer;
        this.releaseCallback = releaseCallback;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public int getStride() {
        return stride;
    }

    public int getSliceHeight() {
        return sliceHeight;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    @Override
    public void release() {
        if (releaseCallback != null) {
            releaseCallback.run();
        }
    }
}
