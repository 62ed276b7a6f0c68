/*
 * Turns screen-capture images into NV21 video frames posted on the event bus. createSurface builds
 * a few things once: an RGBA ImageReader whose surface the virtual display draws into, a
 * background thread for its callbacks, and a pool of three reusable frame buffers. Each accepted
 * image is copied out, converted to NV21, optionally cropped and rescaled, and then posted.
 * calculateCrop caches a centred crop rectangle between frames. release tears down the thread,
 * reader and pool, so a later createSurface rebuilds them at the new size.
 */
package com.gardario.android.anywhere.screenRecord;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.android.vcamera.internal.CallbackHolder;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.MediaPacket;
import com.android.vcamera.internal.OrientationHelper;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.recorder.FilterMode;
import com.gardario.android.anywhere.recorder.RotationMode;
import com.gardario.android.engine.TVUEngine;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ImageReaderSurfaceProvider extends SurfaceProvider {

    private static final int BUFFER_COUNT = 3;
    private ImageReader imageReader;
     private final BlockingQueue<FrameBuffer> bufferQueue = new LinkedBlockingQueue<>(BUFFER_COUNT);
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Scratch copy of one RGBA image, width*height*4 bytes, reused for every frame and converted
     * in place.
     */
    private byte[] rgbBuffer;
    private Context context;

    private SharedPreferences preferences;

    @Override
    @SuppressLint("WrongConstant")
    public Surface createSurface(@NonNull SurfaceConfig surfaceConfig) {
        // Only the first call builds anything; later calls return the same surface until release
        // clears imageReader.
        if (imageReader == null) {
            handlerThread = new HandlerThread("Screen-ImageReader");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            int width = surfaceConfig.getWidth();
            int height = surfaceConfig.getHeight();
            final float screenWidth = surfaceConfig.getScreenWidth();
            final float screenHeight = surfaceConfig.getScreenHeight();
            Logger4.debug(TAG, "SurfaceConfig: = " + surfaceConfig);
            context = surfaceConfig.getContext();
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The reader holds at most one image, so every acquired image must be closed (done in
            // finally) before the next one can be delivered.
            imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
            surface = imageReader.getSurface();
            // For a 1920x1080 capture this gives 3,110,400 bytes per NV21 buffer and 8,294,400
            // bytes for the RGBA copy.
            int nv21BufferSize = width * height * 3 / 2;
            rgbBuffer = new byte[width * height * 4];
            for (int i = 0; i < BUFFER_COUNT; i++) {
                byte[] buffer = new byte[nv21BufferSize];
                bufferQueue.add(new FrameBuffer(buffer));
            }
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                private final int minIntervalMs = 30;
                private long lastFrameTime;
                private long frameTime;
                private int dropCount;
                private long lastLogTime;
                private int frameCount;
                private byte[] i420Buffer;

                @Override
                public void onImageAvailable(ImageReader reader) {
                    Image image = null;
                    try {
                        frameCount++;
                        frameTime = System.currentTimeMillis();
                        // The image is acquired even when it is about to be dropped, so the
                        // single-image reader is drained and keeps delivering.
                        image = reader.acquireNextImage();
                        // Frames arriving less than 30 ms after the last accepted one are dropped,
                        // which caps output near 33 frames per second.
                        if (frameTime - lastFrameTime < minIntervalMs) {
                            dropCount++;
                            return;
                        }
                        ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
                        lastFrameTime = frameTime;
                        if (lastFrameTime - lastLogTime >= 1000) {
                            Logger4.info(TAG, "OnImageAvailable: frame count = " + frameCount + ", drop frame count = " + dropCount);
                            lastLogTime = lastFrameTime;
                            dropCount = 0;
                            frameCount = 0;
                        }
                        // Waits up to 20 ms for a free pool buffer; if none comes back in time,
                        // this image is skipped.
                        FrameBuffer dataBuffer = bufferQueue.poll(20, TimeUnit.MILLISECONDS);
                        if (dataBuffer == null) {
                            Logger4.error(TAG, "OnImageAvailable: dataBuffer is null. ");
                            return;
                        }
                        long timestamp = System.currentTimeMillis();
                        CallbackHolder frame = dataBuffer.frame;
                        MediaPacket.RawFrame rawFrame = frame.getObserver();
                        rawFrame.colorFormat = 2;
                        byte[] nv21Buff = rawFrame.inUseBuffer;
                        //检查是否编码
                        if (rawFrame.extraBuffer != null && rawFrame.extraBuffer[0] == 0) {
                            Log.e(TAG, "onImageAvailable: the frame is not encoded! ");
                            bufferQueue.offer(dataBuffer);
                            return;
                        }
                        int rowStride = image.getPlanes()[0].getRowStride();
                        int rowBytes = width * 4;
                        // Without row padding, the plane is copied in one call. Otherwise each row
                        // starts at row*rowStride and only width*4 bytes are kept; for example,
                        // width 1080 with a 4352-byte stride drops 32 padding bytes per row.
                        if (rowStride == rowBytes) {
                            byteBuffer.get(rgbBuffer);
                        } else {
                            for (int row = 0; row < height; row++) {
                                byteBuffer.position(row * rowStride);
                                byteBuffer.get(rgbBuffer, row * rowBytes, rowBytes);
                            }
                        }
                        // The RGBA copy is reordered to BGR in place, then converted into the
                        // pooled buffer's NV21 array, which is the data that gets posted.
                        TVUEngine.getInstance().rgbToBgr(rgbBuffer, width, height, rgbBuffer);
                        TVUEngine.getInstance().bgrToNV21(rgbBuffer, width, height, nv21Buff);
                        String content = context.getString(R.string.str_screen_share_display_keep_full_content_value);
                        // The display preference is reread on every frame, so switching between
                        // keep-full and crop applies from the next frame; an unset preference
                        // counts as keep-full.
                        content = preferences.getString(context.getString(R.string.str_key_screen_share_display_pref), content);
                        if(context.getString(R.string.str_screen_share_display_crop_value).equals(content)){
                            calculateCrop(screenWidth, screenHeight, width, height);
                            if(i420Buffer==null || i420Buffer.length != cropWidth * cropHeight * 3/2){
                                i420Buffer = new byte[cropWidth * cropHeight * 3 / 2];
                            }
                            // The centred crop is cut out as I420, then scaled back to the full
                            // width and height into the NV21 array. The posted frame keeps its
                            // size, but its colour format becomes 1 instead of 2; the I420 scratch
                            // buffer above is reallocated only when the crop size changes.
                            TVUEngine.getInstance().ConvertToI420(nv21Buff, i420Buffer, cropLeft, cropTop, width, height, cropWidth, cropHeight, RotationMode.Rotate0.getRotation(), 17);
                            TVUEngine.getInstance().ScaleI420(i420Buffer, nv21Buff, cropWidth, cropHeight, width, height, FilterMode.Filter3.getFilterMode());
                            rawFrame.colorFormat = 1;
                        }
                        // 标记为待编码
                        rawFrame.extraBuffer[0] = 0;
                        long timeStamp = System.currentTimeMillis();
                        if (EventBusHelper.getInstance().getBus() != null) {
                            rawFrame.frameWidth = width;
                            rawFrame.frameHeight = height;
                            rawFrame.timestamp = timestamp * 1000000L;
                            rawFrame.type = 6;
                            EventBusHelper.getInstance().getBus().post(dataBuffer.frame);
                        }
                        // The buffer returns to the pool straight after posting, whether or not a
                        // bus existed; the pending flag is what stops the next fill from
                        // overwriting the posted frame.
                        bufferQueue.offer(dataBuffer);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        if (image != null) {
                            image.close();
                        }
                    }
                }
            }, this.handler);
        }
        return surface;
    }


    /**
     * Cached crop rectangle, plus the rotation, landscape flag and frame size it was computed for;
     * lastOrientation starts at -1 so the first call always computes.
     */
    private int cropLeft;
    private int cropTop;
    private int cropWidth;
    private int cropHeight;
    private int lastOrientation = -1;
    private boolean lastLandscape = true;
    private int frameWidth;
    private int frameHeight;

    /**
     * 计算裁剪边距和区域
     */
    private void calculateCrop(float screenWidth, float screenHeight, int videoWidth, int videoHeight) {
        int oldOrientaion = lastOrientation;
        int orientation = OrientationHelper.deviceRotation;
        boolean land = AppSettings.landscapeMode;
        // Recomputes only when landscape mode, device rotation or video size has changed since the
        // previous call.
        if (lastLandscape != land || oldOrientaion != orientation || frameWidth != videoWidth || frameHeight != videoHeight) {
            // Landscape mode at rotation 0 or 180 keeps the full height. With a 2000x1000 screen
            // and 1920x1080 video, cropWidth is 1080*0.5=540 and cropHeight is 303, giving
            // cropLeft 690 and cropTop 388.
            if (land && orientation != 90 && orientation != 270) {
                // keep full vertical
                cropWidth = (int) (videoHeight * (screenHeight / screenWidth));
                cropHeight = (int) (cropWidth * 9.0f / 16.0f);
            } else {
                //keep full horizontal
                float screenRatio = screenWidth / screenHeight;
                cropHeight = (int) (videoWidth / screenRatio);
                cropWidth = (int) (cropHeight * 16.0f / 9.0f);
            }
            cropLeft = (videoWidth - cropWidth) >> 1;
            cropTop = (videoHeight - cropHeight) >> 1;
            lastLandscape = land;
            lastOrientation = orientation;
            frameWidth = videoWidth;
            frameHeight = videoHeight;
            Logger4.debug(TAG, "getCropStartPointAndSize: cropLeft = " + cropLeft + ", cropTop = " + cropTop + ", cropWidth = " + cropWidth + ", cropHeight = " + cropHeight + ", screenWidth = " + screenWidth + ", screenHeight = " + screenHeight + ", frameWidth = " + frameWidth + ", frameHeight = " + frameHeight);
        }
    }

    @Override
    protected void release() {
        try {
            // Pending callbacks are dropped and the looper is quit before the thread is joined, so
            // no image callback is still running when the reader is closed below.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.getLooper().quitSafely();
                handler = null;
            }
            if (handlerThread != null) {
                handlerThread.join();
                handlerThread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        rgbBuffer = null;
        // Emptying the bounded pool lets the next createSurface add three new buffers sized for
        // the new dimensions; a full queue would make add throw.
        bufferQueue.clear();
        Log.e(TAG, "release: ");
    }


    /**
     * Pooled wrapper around one NV21 array, which serves as both the input and in-use buffer of a
     * raw frame; its pending flag starts at 1 so the first fill passes the callback's check.
     */
    public static class FrameBuffer {
        public CallbackHolder frame;

        public FrameBuffer(byte[] nv21Buffer) {
            MediaPacket.RawFrame rawFrame = new MediaPacket.RawFrame();
            rawFrame.inputBuffer = nv21Buffer;
            rawFrame.inUseBuffer = nv21Buffer;
            rawFrame.extraBuffer = new byte[]{1};
            frame = new CallbackHolder(rawFrame);
        }
    }
}
