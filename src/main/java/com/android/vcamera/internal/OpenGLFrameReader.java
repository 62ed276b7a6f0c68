package com.android.vcamera.internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gardario.android.anywhere.overlay.OverlayCaptureHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Moves frames from the producer callback to a handler through a small buffer pool that
 * OutputThread drains.
 */
public class OpenGLFrameReader implements ByteArrayCallback{
    private static final String TAG = "OpenGLFrameReadHelper";
    private Handler callbackHandler;
    private int messageWhat;
    private volatile boolean enabled = true;
    private volatile boolean stopRequested = false;
    private int previewWidth = 1280;
    private int previewHeight = 720;
    private Thread readerThread;

    /**
     * Each queue holds at most 3 buffers.
     */
    private static final int QUEUE_CAPACITY = 3;
    private BlockingQueue<byte[]> freeBuffers = new LinkedBlockingQueue<>(QUEUE_CAPACITY);
    private BlockingQueue<byte[]> filledBuffers = new LinkedBlockingQueue<>(QUEUE_CAPACITY);

    private static class InstanceHolder {
        private static final OpenGLFrameReader INSTANCE = new OpenGLFrameReader();

        static OpenGLFrameReader get() {
            return InstanceHolder.INSTANCE;
        }
    }

    public static OpenGLFrameReader getInstance() {
        return InstanceHolder.get();
    }

    private void resetBuffers() {
        freeBuffers.clear();
        filledBuffers.clear();
        for (int i = 0; i < QUEUE_CAPACITY; i++) {
            // Sized for the preview. For example, 1280 x 720 x 3 / 2 = 1382400 bytes.
            freeBuffers.offer(new byte[previewWidth * previewHeight * 3 / 2]);
        }
    }

    private boolean isEnabled() {
        return enabled;
    }

    private boolean isOverlayActive() {
        return OverlayCaptureHelper.getInstance().isRunning() || CaptureManager.getInstance().isStarted();
    }

    @Override
    public void onBufferAvailable(byte[] data) {
        try {
            // Waits at most 2 ms for a free buffer, then allocates one sized to data.
            byte[] buffer = freeBuffers.poll(2, TimeUnit.MILLISECONDS);
            if (buffer == null) {
                buffer = new byte[data.length];
            }
            // If data is longer than the pooled buffer, arraycopy throws, and the frame is logged
            // and dropped.
            System.arraycopy(data, 0, buffer, 0, data.length);
            // offer does not block. With 3 frames already queued, this frame is dropped.
            filledBuffers.offer(buffer);
        } catch (Exception e) {
            Logger4.error(TAG, "onReadBuffer exception: " + e.getMessage());
        }
    }

    public OpenGLFrameReader() {
        resetBuffers();
    }

    public void disable() {
        this.enabled = false;
    }

    public void enable() {
        this.enabled = true;
    }

    public void release() {
        stop();
        freeBuffers.clear();
        filledBuffers.clear();
    }

    /**
     * The same size returns early and keeps the queued frames. A new size discards all queued
     * frames.
     */
    public void setPreviewSize(int w, int h) {
        if (previewWidth == w && previewHeight == h) {
            return;
        }
        previewWidth = w;
        previewHeight = h;
        resetBuffers();
    }

    public void setCallback(Handler handler, int what) {
        callbackHandler = handler;
        messageWhat = what;
    }

    /**
     * The stop flag is cleared before the alive check, so a thread that has not yet seen a stop
     * request keeps running.
     */
    public void start() {
        stopRequested = false;
        if (readerThread != null && readerThread.isAlive()) {
            return;
        }
        readerThread = new OutputThread();
        readerThread.start();
        Logger4.debug(TAG, "startThread: ");
    }

    /**
     * join waits for the thread to exit, which takes at most one 20 ms poll plus one dispatch. An
     * interrupt restores the interrupted status.
     */
    public void stop() {
        stopRequested = true;
        if (readerThread != null) {
            try {
                readerThread.join();
            } catch (InterruptedException e) {
                Logger4.error(TAG, "stopThread: " + e.getMessage());
                Thread.currentThread().interrupt();
            } finally {
                readerThread = null;
            }
            Logger4.debug(TAG, "stopThread: ");
        }
    }

    private class OutputThread extends Thread {
        private OutputThread() {
            super("Thread-OutPutBeautyFrameThread");
        }

        @Override
        public void run() {
            // The loop also ends when neither the overlay nor capture is active. After that,
            // start must be called again.
            while (isOverlayActive() && !stopRequested) {
                try {
                    byte[] buffer = filledBuffers.poll(20, TimeUnit.MILLISECONDS);
                    if (buffer == null){
                        continue;
                    }

                    // With no handler, or while disabled, the frame is recycled without being
                    // sent.
                    if (callbackHandler != null && isEnabled()) {
                        Message message = Message.obtain();
                        // The handler gets its own copy, since the pooled buffer is refilled
                        // while the message waits.
                        message.obj = buffer.clone();
                        message.what = messageWhat;
                        message.arg1 = ChatSettingView.getCurrent_camera_index();

                        Bundle bundle = message.getData();
                        // The timestamp is the current wall-clock time minus 33 ms, not the
                        // capture time.
                        bundle.putLong("CAMERA_DATA_TIMESTAMP", System.currentTimeMillis() - 33);
                        bundle.putInt("CAMERA_DATA_COLOR_FORMAT", 2);
                        bundle.putInt("CAMERA_PREVIEW_SIZE_WIDTH", previewWidth);
                        bundle.putInt("CAMERA_PREVIEW_SIZE_HEIGHT", previewHeight);
                        message.setData(bundle);

                        callbackHandler.sendMessage(message);
                    }

                    // The buffer goes back to the free pool whether or not it was sent.
                    freeBuffers.offer(buffer);
                } catch (Exception e) {
                    Logger4.error(TAG, "OutPutBeautyFrameThread exception: " + e.getMessage());
                }
            }
        }
    }
}
