// Stand-in for io.agora.base.JavaI420Buffer (Agora Video SDK 4.x): an I420 frame with its three planes in direct buffers.
package io.agora.base;

import java.nio.ByteBuffer;

public class JavaI420Buffer implements VideoFrame.Buffer {
    private final int width;
    private final int height;
    private ByteBuffer dataY;
    private ByteBuffer dataU;
    private ByteBuffer dataV;

    private JavaI420Buffer(int width, int height) {
        this.width = width;
        this.height = height;
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        dataY = ByteBuffer.allocateDirect(width * height);
        dataU = ByteBuffer.allocateDirect(chromaWidth * chromaHeight);
        dataV = ByteBuffer.allocateDirect(chromaWidth * chromaHeight);
    }

    public static JavaI420Buffer allocate(int width, int height) {
        return new JavaI420Buffer(width, height);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public ByteBuffer getDataY() {
        // a fresh view each call, positioned at 0, like the SDK
        return dataY.slice();
    }

    public ByteBuffer getDataU() {
        // a fresh view each call, positioned at 0, like the SDK
        return dataU.slice();
    }

    public ByteBuffer getDataV() {
        // a fresh view each call, positioned at 0, like the SDK
        return dataV.slice();
    }

    @Override
    public void release() {
        dataY = ByteBuffer.allocateDirect(0);
        dataU = ByteBuffer.allocateDirect(0);
        dataV = ByteBuffer.allocateDirect(0);
    }
}
