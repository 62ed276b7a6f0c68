/*
 * Turns a still image file into a stream of I420 frames for a ParseDataCallback listener. loadFile
 * decodes the file, applies its EXIF rotation, fits it into the target size over a blurred or
 * black backdrop, converts it to I420 and leaves it as a pending frame under this object's lock.
 * One scheduled thread, started by startSending, takes the pending frame on its next tick and
 * passes a copy of the current frame to the listener about 30 times a second, reusing up to three
 * buffers. stopSending, or a pending stop for the registered thread, ends the loop and clears the
 * frames.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.GlobalConstant;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.NamedThreadFactory;
import com.gardario.android.anywhere.localparse.LocalParseEventMsg;
import com.gardario.android.engine.TVUEngine;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PictureDataHelper {

    private static final String TAG = "PictureDataHelper";
    private int picWidth = 0;
    private int picHeight = 0;
    /**
     * Output frame size: every transformed bitmap ends up exactly targetWidth by targetHeight.
     * setTargetSize affects later loads only, and the current frame keeps its size.
     */
    private int targetWidth = 1280;
    private int targetHeight = 720;
    /**
     * The frame the sender copies out on each tick. Only the sender thread replaces it, from
     * pendingFrame, and it reuses the array when the new frame has the same length.
     */
    private byte[] currentFrame;
    /**
     * Handoff from loadFile to the sender thread; this array, its size, filePath and
     * hasPendingFrame are written and read together under this object's monitor.
     */
    private byte[] pendingFrame;
    private boolean hasPendingFrame;
    private int pendingWidth = 0;
    private int pendingHeight = 0;
    /**
     * The fixed-rate period: 33,333,333 ns is about 33.3 ms, so 30 runs per second, which matches
     * fps.
     */
    private int sendIntervalNanos = 33333333;
    /**
     * 图片发送帧率
     */
    private int fps  = 30;
    /**
     * Tag passed to the listener with every frame; it takes the loaded file's path when the sender
     * adopts that frame.
     */
    private String pictureTag = "";
    private String filePath = "";
    /**
     * Degrees from the last EXIF read. applyExifRotation sets it and the two scale methods read
     * it, so those calls must run in that order on one thread.
     */
    private int rotation = 0;

    private final int maxQueueSize = 3;
    /**
     * Pool of reusable output buffers, bounded at three, so offer drops extra buffers instead of
     * growing the queue.
     */
    private BlockingQueue<byte[]> frameQueue = new LinkedBlockingQueue<>(maxQueueSize);
    private ParseDataCallback listener;
    private ScheduledExecutorService sendExecutor;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    public volatile static PictureDataHelper instance;

    private PictureDataHelper() {
    }

    public static PictureDataHelper getInstance() {
        if (instance == null) {
            synchronized (PictureDataHelper.class) {
                if (instance == null) {
                    instance = new PictureDataHelper();
                }
            }
        }
        return instance;
    }
    /* @copyFrom:rawData, 并且会recycle, not thread safe */
    private Bitmap transformBitmap(Bitmap rawData, String pathName) {
        if (rawData == null) {
            return null;
        }
        Logger4.info(TAG, "raw bitmap size:" + rawData.getWidth() + " x " + rawData.getHeight());
        // When the decoded size already equals the target, the bitmap is returned unchanged, with
        // no EXIF rotation and no backdrop.
        boolean needScaled = targetWidth != rawData.getWidth() || targetHeight != rawData.getHeight();
        if (!needScaled) {
            // 不需要处理
            return rawData;
        }
        Matrix matrix = new Matrix();
        Matrix bgMatrix = new Matrix();
        try {
            // Both matrices start with the same EXIF rotation, and these calls set the rotation
            // field that the scaling steps below read. If the EXIF data can't be read, rotation
            // stays 0 and both matrices only scale.
            applyExifRotation(pathName, matrix);
            applyExifRotation(pathName, bgMatrix);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The sharp copy is shrunk to fit inside the target, while the backdrop copy is scaled to
        // cover the target.
        applyScaleToTarget(rawData, matrix);
        applyFitScale(rawData, bgMatrix);
        Bitmap newBitmap = Bitmap.createBitmap(rawData, 0, 0, rawData.getWidth(), rawData.getHeight(), matrix,
                false);
        Bitmap bgBitmap = Bitmap.createBitmap(rawData, 0, 0, rawData.getWidth(),
                rawData.getHeight(), bgMatrix, false);
        // When camera2Enabled is off, a black backdrop is used instead of the blurred one.
        Bitmap outBitmap = composeWithBlurBackground(newBitmap, bgBitmap, !AppSettings.camera2Enabled);
        // The intermediates and the input are all recycled, so callers must not use rawData after
        // this call.
        newBitmap.recycle();
        bgBitmap.recycle();
        rawData.recycle();
        return outBitmap;
    }

    private void applyFitScale(@NonNull Bitmap rawData, @NonNull Matrix bgMatrix) {
        int width = rawData.getWidth();
        int height = rawData.getHeight();
        // Here rotations 0 and 180 swap the roles, the reverse of applyScaleToTarget, so width
        // holds the raw height and height holds the raw width.
        if (rotation != 90 && rotation != 270) {
            width = rawData.getHeight();
            height = rawData.getWidth();
        }
        // Example with a 1280x720 target and a 4000x3000 image at rotation 0: width 3000 and
        // height 4000 give bgScaleWidth 720/3000*4000 = 960 and bgScaleHeight 1280/4000*3000 =
        // 960.
        float bgScaleWidth = ((targetHeight * 1.f / width) * height);
        float bgScaleHeight = ((targetWidth * 1.f / height) * width);
        // This branch is taken only when both products truncate exactly to the target size; a
        // single uniform factor is then applied.
        if ((int)bgScaleWidth == targetWidth && (int)bgScaleHeight == targetHeight) {
            // none
            float scale = bgScaleWidth * 1.f / width;
            bgMatrix.postScale(scale, scale);
            Logger4.debug(TAG, bgScaleWidth + "--" + height);
        } else {
            float scaleWidth;
            float scaleHeight;
            // In the example 960 is not above 1280, so the else branch gives 1280/4000 = 0.32 and
            // 960/3000 = 0.32. That scales 4000x3000 to 1280x960, which covers the 720-high target
            // and is cropped when centered.
            if (bgScaleWidth > targetWidth) {
                // 此时调整高，高是大边
                scaleWidth = (bgScaleWidth * 1.F / height);
                scaleHeight = (targetHeight * 1.f / width);
            } else {
                // 此时调整宽，宽是大边
                scaleWidth = (targetWidth * 1.F / height);
                scaleHeight = (bgScaleHeight * 1.f / width);
            }
            Logger4.debug(TAG, bgScaleWidth + "----" + bgScaleHeight);
            bgMatrix.postScale(scaleWidth, scaleHeight);
        }
    }

    private void applyExifRotation(@NonNull String pathName, @NonNull Matrix matrix) throws IOException {
        // Reset first, so a failed EXIF read leaves 0 rather than the previous file's angle.
        rotation = 0;
        ExifInterface exifInterface = new ExifInterface(pathName);
        int exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotations are recognized; mirrored and all other orientation values
        // fall through to 0.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            default:
                rotation = 0;
                break;
        }
        // The matrix starts as identity, so the rotation comes before any scale added later with
        // postScale, and those scale factors act on the rotated size.
        matrix.postRotate(rotation);
    }

    /* fit the target aspect ratio */
    private void applyScaleToTarget(@NonNull Bitmap rawData,
                                    @NonNull Matrix matrix) {
        int width = rawData.getWidth();
        int height = rawData.getHeight();
        // For 90 and 270 the image is measured as it will look after rotation.
        if (rotation == 90 || rotation == 270) {
            width = rawData.getHeight();
            height = rawData.getWidth();
        }
        // Example with a 1280x720 target: a 4000x3000 image at rotation 0 gives 0.32 and 0.24, and
        // the smaller factor, 0.24, yields 960x720. The same image at 90 is measured as 3000x4000,
        // giving 0.427 and 0.18, so it becomes 540x720.
        float scaleWidth = targetWidth * 1.f / width;
        float scaleHeight = targetHeight * 1.f / height;
        Logger4.info(TAG, "scaleBitMap: ratio = " + scaleWidth + " x " + scaleHeight);
        /*
         以目标为参考，按较小的比率等比例缩小（zoom-out）以适合目标的分辨率。
         */
        if (Float.compare(scaleWidth, scaleHeight) > 0) {
            // fit height
            matrix.postScale(scaleHeight, scaleHeight);
        } else {
            // fit width for landscape or same scale.
            if (width > height && (rotation == 0 || rotation == 180)) {
                // Landscape and unrotated, so the width ratio is the limiting one; for example,
                // 1920x800 gives 0.667 against 0.9 and is scaled to 1280x533.
                matrix.postScale(scaleWidth, scaleWidth);
            } else {
                // Otherwise the width ratio is multiplied by targetHeight/targetWidth, which is
                // 0.5625 for a 1280x720 target.
                scaleHeight = targetHeight * 1.f / targetWidth * scaleWidth;
                matrix.postScale(scaleHeight, scaleHeight);
            }
        }
    }

    private void fillFrameQueue() {
        // The queue is seeded with three 1-byte placeholders. On first use the sender's length
        // check replaces each with a full-size buffer, and after that the buffers circulate.
        frameQueue.clear();
        for (int i = 0; i < maxQueueSize; i++) {
            byte[] buffer = new byte[1];
            frameQueue.offer(buffer);
        }
    }

    public void startSending() {
        Logger4.info(TAG, "startSendPicRawData: ");
        // Sending counts as running whenever sendExecutor is non-null, so a second call while
        // running does nothing.
        if (isSending()) {
            return;
        }
        fillFrameQueue();
        // start
        final int threadId = android.os.Process.myTid();
        boolean result = DeviceInfo2.getInstance().addThread(threadId);
        if (!result) {
            // A failed registration is only logged, and sending still starts.
            Logger4.error(TAG, "setMediaInfo: add thread to queue failed");
        }
        sendExecutor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory.Builder().setName("send-pic-yuv").build());
        sendExecutor.scheduleAtFixedRate(new Runnable() {
            long lastSendTime = 0L;
            @Override
            public void run() {
                // A pending stop for this id shuts down the executor from inside its own task.
                if (DeviceInfo2.getInstance().pendingStops(threadId) > 0) {
                    // stop Send
                    stopSending();
                    return;
                }
                // Uses the same monitor as loadFile, so a frame's bytes, size and path are adopted
                // together.
                synchronized (PictureDataHelper.this) {
                if(hasPendingFrame && pendingFrame != null) {
                    // 切换文件
                    if (currentFrame == null || currentFrame.length != pendingFrame.length) {
                        // The array is reused when the length matches, so same-size files cause no
                        // reallocation.
                        currentFrame = new byte[pendingFrame.length];
                    }
                    // 切换文件
                    System.arraycopy(pendingFrame, 0, currentFrame, 0, pendingFrame.length);
                    picWidth = pendingWidth;
                    picHeight = pendingHeight;
                    pendingFrame = null;
                    hasPendingFrame = false;
                    pictureTag = filePath;
                    filePath = "";
                    if (EventBusHelper.getInstance().getBus() != null) {
                        EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAL_START_COPY_PICTURE_RAW_DATA);
                    }
                }
                }
                // Without a listener, each tick only checks for stops and new frames.
                if (listener == null || currentFrame == null) {
                    return;
                }
                /* 20ms*/
                long perFrameTimeMills = 20;
                try {
                    // Waits up to 20 ms for a free buffer; on timeout a fresh buffer is allocated.
                    byte[] buffer = frameQueue.poll(perFrameTimeMills, TimeUnit.MILLISECONDS);
                    if (buffer == null || buffer.length != currentFrame.length) {
                        buffer = new byte[currentFrame.length];
                    }
                    // 回调
                    System.arraycopy(currentFrame, 0, buffer, 0, currentFrame.length);
                    // Wall-clock milliseconds times 1000 is passed to the listener as a
                    // microsecond timestamp.
                    lastSendTime = System.currentTimeMillis();
                    // The buffer goes back to the pool once the callback returns and will be
                    // overwritten on a later tick, so the listener must not keep it.
                    listener.onParseDataReceived(buffer, picWidth, picHeight, lastSendTime * 1000, threadId, 0, 0, pictureTag, fps);
                    // buffer reused.
                    frameQueue.offer(buffer);
                } catch (Exception e) {
                    // Catching here keeps scheduleAtFixedRate running, since an exception escaping
                    // run would cancel all later runs.
                    e.printStackTrace();
                    Logger4.error(TAG, "sendPicYuvService: " + e.getMessage());
                }
            }
        }, 0, sendIntervalNanos, TimeUnit.NANOSECONDS);
        if (EventBusHelper.getInstance().getBus() != null) {
            EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAl_PARSE_START);
        }
    }

    public void stopSending() {
        Logger4.info(TAG, "stopSendData:");
        if (!isSending()) {
            return;
        }
        if (sendExecutor != null) {
            // shutdownNow interrupts any tick in progress, for example one waiting in poll.
            sendExecutor.shutdownNow();
            sendExecutor = null;
        }
        // With every frame cleared, a later startSending refills the pool and sends nothing until
        // loadFile sets a new pending frame.
        frameQueue.clear();
        currentFrame = null;
        pendingFrame = null;
        pictureTag = "";
        filePath = "";
        GlobalConstant.GlobalVariable globalVariableInstance = null;
        if (!globalVariableInstance.active
                && !DeviceInfo2.getInstance().isBusy()) {
            AppSettings.localParseStopped = true;
        }
        if (EventBusHelper.getInstance().getBus() != null) {
            EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAL_PARSE_STOP);
        }
    }

    public void loadFile(String filePath) {
        // decodeFile returns null for unreadable or unsupported files, which leads to the error
        // branch below.
        Bitmap rawData = BitmapFactory.decodeFile(filePath);
        long start = System.currentTimeMillis();
        if (rawData != null) {
            Bitmap newBitmap = transformBitmap(rawData, filePath);
            if (newBitmap != null) {
                int width = newBitmap.getWidth();
                int height = newBitmap.getHeight();
                // Four bytes per pixel, for example 3,686,400 bytes for 1280x720.
                ByteBuffer byteBuffer = ByteBuffer.allocate(width * height * 4);
                // I420 holds a full Y plane plus quarter-size U and V planes, so 1280x720 gives
                // 921,600 + 2*230,400 = 1,382,400 bytes.
                byte[] frame = new byte[width * height * 3 / 2];
                newBitmap.copyPixelsToBuffer(byteBuffer);
                Logger4.info(TAG, "bitmap size:" + width + " x " + height);
                TVUEngine.getInstance().rgbToI420(byteBuffer.array(),width,height,frame);
                // Published under the monitor the sender locks; a second load before the next tick
                // replaces the earlier pending frame.
                synchronized (this) {
                    pendingFrame = frame;
                    pendingWidth = width;
                    pendingHeight = height;
                    this.filePath = filePath;
                    hasPendingFrame = true;
                }
                Logger4.info(TAG,"End covert. cost time : " + (System.currentTimeMillis() - start));
                newBitmap.recycle();
            }
            // The first load starts the sender. Later loads only announce the change, because the
            // running sender adopts the new frame on its next tick.
            if (!isSending()) {
                startSending();
            } else {
                /* 切换文件并还原状态 */
                if (EventBusHelper.getInstance().getBus() != null) {
                    EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAL_FILE_CHANGE_PICTURE);
                }
            }
        } else {
            /* 解码失败 */
            Logger4.error(TAG, "decode file failed!");
            final LocalParseEventMsg msg = LocalParseEventMsg.LOCAL_PARSE_EVENT_ERROR_MSG;
            msg.setMessage(BaseUtils.getApplication().getString(R.string.local_file_parse_str_nonsupport_type));
            if (EventBusHelper.getInstance().getBus() != null) {
                EventBusHelper.getInstance().getBus().post(msg);
            }
        }
    }

    public boolean isSending() {
        return sendExecutor != null;
    }

    public Bitmap composeWithBlurBackground(Bitmap frontBitmap, Bitmap bgBitmap, boolean composeBlackBg) {
        // Returns null if either input is missing or already recycled.
        if (frontBitmap == null || frontBitmap.isRecycled() || bgBitmap == null || bgBitmap.isRecycled()) {
            return null;
        }
        Logger4.info(TAG, "frontBitmap:" + frontBitmap.getWidth() + "x" + frontBitmap.getHeight()) ;
        Logger4.info(TAG, "bgBitmap:" + bgBitmap.getWidth() + "x" + bgBitmap.getHeight());
        Logger4.info(TAG, "outBitmap:" + targetWidth + "x" + targetHeight);
        Bitmap blurBitmap = BlurUtil.blur(bgBitmap, 25f);
        // The output is always target-sized, and both layers are centered by halving with >>1.
        // Oversize layers get negative offsets and are cropped; for example, a 960-high backdrop
        // sits at y = -120 in a 720-high output.
        Bitmap outBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        if(composeBlackBg) {
            outBitmap.eraseColor(Color.BLACK);
        } else {
            canvas.drawBitmap(blurBitmap, (targetWidth - blurBitmap.getWidth()) >> 1,
                    (targetHeight - blurBitmap.getHeight()) >> 1, null);
        }
        canvas.drawBitmap(frontBitmap, (targetWidth - frontBitmap.getWidth()) >> 1,
                (targetHeight - frontBitmap.getHeight()) >> 1, null);
        return outBitmap;
    }


    public void setListener(ParseDataCallback listener) {
        this.listener = listener;
    }

    /**
     * Affects only later loadFile calls, so call it before loading.
     */
    public void setTargetSize(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
    }

}
