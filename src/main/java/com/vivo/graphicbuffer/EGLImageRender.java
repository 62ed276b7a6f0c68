/*
 * Wraps a native renderer from the eglImageRender library, which is identified by a long handle
 * that the constructor obtains and that the public methods pass back to native code. mapBuffer
 * hands a HardwareBuffer to the renderer inside a trace section, and release returns the handle to
 * native code.
 */
package com.vivo.graphicbuffer;

import android.hardware.HardwareBuffer;

import com.android.vcamera.internal.CaptureTrace;

public class EGLImageRender {

    static {
        // Runs once when the class initializes, so the library is loaded before any native method
        // here can be invoked.
        System.loadLibrary("eglImageRender");
    }

    public final long handle;

    public EGLImageRender(int elementsInRow, int rows, int texWidth,
                          int texHeight) {
        handle = initEglImage(elementsInRow, rows,
                texWidth, texHeight);
        mapHardwareBuffer(handle, null);
        release(-1);
        initGraphicBuffer(0,0,0,-1);
    }

    private static native long initEglImage(int elementsInRow, int rows,
                                           int texWidth, int texHeight);

    private static native void mapHardwareBuffer(long renderer, HardwareBuffer hwBuffer);

    private static native void release(long renderer);

    private static native long initGraphicBuffer(int bufferWidth, int bufferHeight,
                                                 int format, int usage);

    public final void mapBuffer(HardwareBuffer hwBuffer) {
        // The begin and end calls use the same section name so the trace brackets only the native
        // mapping call.
        CaptureTrace.beginSection("mapHardwareBuffer");
        mapHardwareBuffer(handle, hwBuffer);
        CaptureTrace.endSection("mapHardwareBuffer");
    }

    public final void release() {
        release(handle);
    }

}
