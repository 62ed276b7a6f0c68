// Stand-in for com.serenegiant.usb.UVCCamera (UVCCamera), whose camera needs its native libuvc and a USB camera:
// a plain stand-in. An opened device answers as a camera with one MJPEG format (640x480, 1280x720 and 1920x1080 at
// 30 fps); while its preview runs it hands a plain grey YUV 4:2:0 frame of the preview size to the frame callback at the
// preview's frame rate, on a thread of its own.
package com.serenegiant.usb;

import android.hardware.usb.UsbDevice;

import java.nio.ByteBuffer;

public class UVCCamera {
    public static final int UVC_VS_FORMAT_UNCOMPRESSED = 4;
    public static final int UVC_VS_FORMAT_MJPEG = 6;
    public static final int FRAME_FORMAT_YUYV = 0;
    public static final int FRAME_FORMAT_MJPEG = 1;

    private static final String[] SIZES = {"640x480", "1280x720", "1920x1080"};
    private static final int FPS = 30;

    private USBMonitor.UsbControlBlock ctrlBlock;
    private volatile IFrameCallback frameCallback;
    private int width;
    private int height;
    private int fps = FPS;
    private Thread previewThread;

    public synchronized int open(USBMonitor.UsbControlBlock ctrlBlock) {
        this.ctrlBlock = ctrlBlock;
        return 0;
    }

    public UsbDevice getDevice() {
        return ctrlBlock != null ? ctrlBlock.getDevice() : null;
    }

    /**
     * The formats of the opened camera as JSON; none without one.
     */
    public String getSupportedSize() {
        if (ctrlBlock == null) {
            return "{\"formats\":[]}";
        }
        StringBuilder sizes = new StringBuilder();
        for (String size : SIZES) {
            if (sizes.length() > 0) {
                sizes.append(',');
            }
            sizes.append("{\"resolution\":\"").append(size).append("\",\"intervals\":[{\"fps\":").append(FPS).append("}]}");
        }
        return "{\"formats\":[{\"type\":" + UVC_VS_FORMAT_MJPEG + ",\"size\":[" + sizes + "]}]}";
    }

    public String getSupportedSizeStr() {
        return ctrlBlock == null ? "" : String.join(",", SIZES);
    }

    public synchronized void setPreviewSize(int width, int height, int minFps, int maxFps, int frameFormat, float bandwidthFactor) {
        if (ctrlBlock == null) {
            throw new IllegalStateException("camera not opened");
        }
        this.width = width;
        this.height = height;
        this.fps = maxFps > 0 ? maxFps : FPS;
    }

    public void setAutoFocus(boolean autoFocus) {
    }

    public void setFrameCallback(IFrameCallback callback, int pixelFormat) {
        frameCallback = callback;
    }

    public synchronized void startPreview() {
        if (ctrlBlock == null || previewThread != null || width == 0 || height == 0) {
            return;
        }
        final ByteBuffer frame = ByteBuffer.allocateDirect(width * height * 3 / 2);
        while (frame.hasRemaining()) {
            frame.put((byte) 0x80);
        }
        final int w = width;
        final int h = height;
        final long interval = 1000L / fps;
        previewThread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                IFrameCallback callback = frameCallback;
                if (callback != null) {
                    frame.clear();
                    callback.onFrame(frame, w, h);
                }
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "UVCCamera-preview");
        previewThread.setDaemon(true);
        previewThread.start();
    }

    public synchronized void stopPreview() {
        if (previewThread != null) {
            previewThread.interrupt();
            previewThread = null;
        }
    }

    public void destroy() {
        stopPreview();
        frameCallback = null;
        ctrlBlock = null;
    }
}
