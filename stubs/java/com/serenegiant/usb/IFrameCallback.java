// Stand-in for com.serenegiant.usb.IFrameCallback (UVCCamera), whose camera needs its native libuvc and a USB camera.
package com.serenegiant.usb;

import java.nio.ByteBuffer;

public interface IFrameCallback {
    void onFrame(ByteBuffer frame, int width, int height);
}
