// Stand-in for com.serenegiant.usb.UVCCamera (UVCCamera), whose camera needs its native libuvc and a USB camera:
// a plain stand-in. Opening a device fails, as with a camera that does not answer, and nothing is streamed.
package com.serenegiant.usb;

import android.hardware.usb.UsbDevice;

public class UVCCamera {
    public static final int UVC_VS_FORMAT_UNCOMPRESSED = 4;
    public static final int UVC_VS_FORMAT_MJPEG = 6;
    public static final int FRAME_FORMAT_YUYV = 0;
    public static final int FRAME_FORMAT_MJPEG = 1;

    /** libuvc's UVC_ERROR_NO_DEVICE. */
    private static final int UVC_ERROR_NO_DEVICE = -4;

    private USBMonitor.UsbControlBlock ctrlBlock;
    private IFrameCallback frameCallback;

    public int open(USBMonitor.UsbControlBlock ctrlBlock) {
        this.ctrlBlock = null;
        return UVC_ERROR_NO_DEVICE;
    }

    public UsbDevice getDevice() {
        return ctrlBlock != null ? ctrlBlock.getDevice() : null;
    }

    /**
     * The formats of the opened camera as JSON; none without one.
     */
    public String getSupportedSize() {
        return "{\"formats\":[]}";
    }

    public String getSupportedSizeStr() {
        return "";
    }

    public void setPreviewSize(int width, int height, int minFps, int maxFps, int frameFormat, float bandwidthFactor) {
        if (ctrlBlock == null) {
            throw new IllegalStateException("camera not opened");
        }
    }

    public void setAutoFocus(boolean autoFocus) {
    }

    public void setFrameCallback(IFrameCallback callback, int pixelFormat) {
        frameCallback = callback;
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void destroy() {
        frameCallback = null;
        ctrlBlock = null;
    }
}
