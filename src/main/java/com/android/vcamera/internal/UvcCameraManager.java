/*
 * A singleton that watches USB through USBMonitor, opens the first device matching the filter
 * resource once permission is granted, and passes its preview frames to one FrameListener. init
 * registers the monitor. onAttach asks for permission, and onConnect opens the camera, parses its
 * supported formats into supportedFormats and broadcasts a connect change. Callers then run
 * setPreviewSize, which picks a frame rate from preferences or the highest supported one and
 * prefers MJPEG over YUYV, followed by startPreview. Frames pass through a pool of five
 * preallocated buffers under frameLock, where they may be cropped and rescaled, pts-adjusted,
 * delivered and then returned. onDisconnect tears everything down in the order stop, release,
 * destroy.
 */
package com.android.vcamera.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.IFrameCallback;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.PopMessageView;
import com.gardario.android.anywhere.recorder.FilterMode;
import com.gardario.android.anywhere.uvccamera.beans.FormatsBean;
import com.gardario.android.anywhere.uvccamera.beans.IntervalsBean;
import com.gardario.android.anywhere.uvccamera.beans.SizeBean;
import com.gardario.android.anywhere.uvccamera.beans.SupportListBean;
import com.gardario.android.engine.TVUEngine;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UvcCameraManager {
    private static final String TAG = "TVUUVCCameraManager";
    /**
     * Created eagerly at class load, so getInstance never returns null, but init must run before
     * any method that needs context or usbMonitor.
     */
    private static UvcCameraManager instance = new UvcCameraManager();

    /**
     * Every broadcast built with these actions is limited to this app's own package through
     * setPackage.
     */
    public final static String ACTION_CONNECT_CHANGE = "KEY_UVCCAMERA_CONNECT_CHANGE";
    public final static String ACTION_CHANGE_RESOLUTION = "KEY_UVCCAMERA_CHANGE_RESOLUTION";
    public final static String EXTRA_RESOLUTION = "KEY_UVCCAMERA_RESOLUTION";
    /**
     * Null whenever no camera is open: openCamera only creates one while it is null, and
     * releaseCamera and destroyCamera both clear it.
     */
    private UVCCamera uvcCamera;

    /**
     * USB管理器(Facade)
     */
    private USBMonitor usbMonitor;
    /**
     * USB总线对象(原始类型)
     */
    private UsbDevice usbDevice;

    /**
     * The byte array handed to onFrame2 is a pooled buffer that goes back into freeQueue as soon
     * as the call returns and is overwritten by later frames, so a listener must copy any data it
     * keeps.
     */
    public interface FrameListener {
        void onFrame2(byte[] frameData, long pts, int width, int height);
    }

    /**
     * While this is null, frames are still taken from the pool and returned, but nothing is copied
     * or delivered; onDisconnect sets it back to null.
     */
    private FrameListener frameListener;
    /**
     * 是否已经检测到UVC连接
     */
    private boolean connected = false;
    private boolean attached = false;
    /**
     * Holds the frame-format constant chosen by findFormatIndex, or -1 when no format matched; it
     * is used only for logging and for the camera's setPreviewSize call.
     */
    private int previewMode;
    /**
     * Keys are the format types from the camera's descriptor JSON, such as the MJPEG and
     * uncompressed types, and values are that type's size list with frame intervals.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, List<SizeBean>> supportedFormats = new HashMap<>();
    /**
     * Compared with the open camera's USB vendor id in isTargetCamera; only a matching camera gets
     * a rateCounter in setPreviewSize.
     */
    private final static int TARGET_VENDOR_ID = 13205;
    /**
     * Kept in ascending order because findAutoFps takes the last supported entry as the highest
     * rate.
     */
    private final static int[] SUPPORTED_FPS = {25, 30, 50, 60};
    /**
     * Set when a resolution string matches even if no frame rate does, and cleared by
     * findFormatIndex; setPreviewSize reads it to choose between resetting the stored rate and
     * reporting an unsupported resolution.
     */
    private boolean resolutionFound = false;
    /**
     * Counts setPreviewSize attempts, including its own recursive retry, so a failing setup stops
     * after three tries.
     */
    private int tryCount = 0;
    /**
     * Matched as substrings of the camera's supported-size string, in the order 1080p, 720p, VGA.
     */
    private final String RESOLUTION_1080P = "1920x1080";
    private final String RESOLUTION_720P = "1280x720";
    private final String RESOLUTION_VGA = "640x480";

    // Cropper
    private int screenWidth;
    /**
     * The screen size gives the centre point used by initYuvCroper to place the crop window.
     */
    private int screenHeight;
    /**
     * Sized for an I420 frame of cropWidth by cropHeight, which is width × height × 3 / 2 bytes.
     */
    private byte[] cropBuffer;
    private YuvCroper yuvCroper;
    private int cropWidth, cropHeight;

    // Frame Rate
    private SdiPtsHelper rateCounter;

    public boolean isConnected() {
        return connected;
    }

    /**
     * Created lazily by startFpsChecker, so it is bound to the looper of the thread that first
     * starts a preview; releaseCamera drops it.
     */
    private Handler fpsHandler;
    private Context context;
    /**
     * Both are zero after releaseCamera. setPreviewSize sets them, and they size the pooled
     * buffers and the dimensions reported to the listener.
     */
    private int previewWidth;
    private int previewHeight;

    private final int queueSize = 5;
    /**
     * Makes frame callbacks run one at a time, since they share currentFrame, the crop state and
     * the frame-rate counters.
     */
    private final Object frameLock = new Object();
    private MediaPacket.RawFrame currentFrame;
    /**
     * Bounded to queueSize, so refillFreeQueue can never hold more than five buffers at once.
     */
    private BlockingQueue<MediaPacket.RawFrame> freeQueue = new LinkedBlockingQueue<>(queueSize);
    private final int baseOffset = 0;
    private final int DEFAULT_OFFSET = -50;
    /**
     * 100 while disconnected and 2 after a successful connect; it is only read through getDelay.
     */
    private long delay = 100L;
    private long lastFpsLogTime = 0;
    /**
     * Receives the count of frames seen in the last wall-clock second from updateFrameRate, and
     * fpsChecker later overwrites it with a snapped nominal rate.
     */
    private int fps = 0;
    private int frameCount = 0;
    private long lastTimestamp = 0;
    private long frameDiff = 0;

    /**
     * Registered in startPreview; the camera library calls it for each preview frame with a buffer
     * whose contents are copied into a pooled frame before any processing.
     */
    private final IFrameCallback frameCallback = new IFrameCallback() {
        @Override
        public void onFrame(ByteBuffer buffer, int width, int height) {
            synchronized (frameLock) {
                try {
                    // Waits up to 10 ms for a free buffer and drops the frame if none arrives. The
                    // pool stays empty until setPreviewSize has called refillFreeQueue, so frames
                    // before that are dropped.
                    currentFrame = freeQueue.poll(10, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (currentFrame == null) {
                    String err_str = "capture too slow";
                    Logger4.debug(TAG, err_str);
                    return;
                }
                // Frames are delivered only when a listener is set and external frames are
                // unrestricted, explicitly allowed or the dual-camera mode is on; otherwise the
                // buffer goes back to the pool untouched.
                if ((!AppSettings.restrictExternalFrames || AppSettings.allowExternalFrames
                        || CameraController2.getInstance().isDualCamera) && frameListener != null) {
                    // clear sets the position to zero and the limit to capacity, so the whole
                    // buffer is copied. Its capacity must not exceed the pooled array of
                    // previewWidth × previewHeight × 3 / 2 bytes, or get throws.
                    buffer.clear();
                    buffer.get(currentFrame.inputBuffer, 0, buffer.remaining());
                    // Wall-clock milliseconds scaled to nanoseconds; for example 1,500 ms becomes
                    // 1,500,000,000.
                    currentFrame.timestamp = System.currentTimeMillis() * 1000000;
                    updateFrameRate(currentFrame.timestamp);

                    // Crop the frame if necessary
                    if (AppSettings.uvcCropEnabled && width == 640 && height == 480) {
                        // Cropping applies only to 640x480 callback frames. checkCrop runs at most
                        // once a second and may create or drop yuvCroper.
                        checkCrop(currentFrame.inputBuffer, previewWidth, previewHeight);
                        if (null != yuvCroper && cropBuffer != null) {
                            // The crop of cropWidth by cropHeight is scaled back up to the full
                            // frame size in the pooled array, so the listener always receives
                            // full-size frames.
                            cropBuffer = yuvCroper.cropFrame(currentFrame.inputBuffer);

                            scaleI420(cropBuffer,
                                    currentFrame.inputBuffer,
                                    cropWidth,
                                    cropHeight,
                                    width,
                                    height,
                                    FilterMode.Filter3.getFilterMode());
                        }
                    }

                    // Cleared before adjustPts, which may set it; the frame is delivered only if
                    // it is still false afterwards.
                    currentFrame.ready = false;
                    if(null != rateCounter) {
                        rateCounter.adjustPts(currentFrame);
                    }

                    if (!currentFrame.ready) {
                        // timestamp / 1000 turns nanoseconds into microseconds, so 1,500,000,000
                        // ns becomes a pts of 1,500,000.
                        frameListener.onFrame2(currentFrame.inputBuffer,
                                currentFrame.timestamp / 1000,
                                previewWidth,
                                previewHeight);
                    }
                }
                // Returns the buffer whether or not it was delivered, which keeps the pool at its
                // full size.
                freeQueue.offer(currentFrame);
            }
        }
    };

    /**
     * Forwards to the engine's I420 scaler, reading an input frame of the first size and writing
     * the second size into outputY; flag selects the filter mode.
     */
    private void scaleI420(byte[] inputY,
                           byte[] outputY,
                           int dwInputWidth,
                           int dwInputHeight,
                           int dwOutputWidth,
                           int dwOutputHeight,
                           int flag) {
        TVUEngine.getInstance().ScaleI420(inputY,
                outputY,
                dwInputWidth,
                dwInputHeight,
                dwOutputWidth,
                dwOutputHeight,
                flag);
    }

    /**
     * Snaps the fps counted by updateFrameRate to a nominal rate before it is sent to the engine:
     * up to 26 becomes 25, 27 to 39 becomes 30, 40 to 55 becomes 50, and 56 or more becomes 60. It
     * runs once per startFpsChecker call and does not repost itself.
     */
    private final Runnable fpsChecker = new Runnable() {
        @Override
        public void run() {
            if (fps <= 25 + 1) {
                fps = 25;
            } else if (fps >= 30 - 3 && fps < 30 + 10) {
                fps = 30;
            } else if (fps >= 30 + 10 && fps < 50 + 6) {
                fps = 50;
            } else if (fps >= 50 + 6) {
                fps = 60;
            }
            // With no frames counted yet, fps is 0 and is reported as 25.
            reportedFps = fps;
            String callbackLog = String.format("fpsChecker: fps = %s", fps);
            Logger4.debug(TAG, callbackLog);
            // Tells the engine the input format using the current preview size and the snapped
            // rate.
            TVUEngine.getInstance().native_send_formatInput(previewWidth, previewHeight, fps);
        }
    };

    /**
     * In milliseconds, so the single rate report comes five seconds after startPreview.
     */
    private final static int FPS_CHECK_INTERVAL = 5000;
    private int reportedFps = 0;

    /**
     * listFpsOptions always puts "Auto" first, so a size of 1 means no candidate rate is supported
     * and -1 is returned. Otherwise the last entry is the highest; for example, ["Auto", "25",
     * "30"] gives 30.
     */
    private int findAutoFps(String resolution) {
        List<String> fps_options = listFpsOptions(resolution);
        if (fps_options.size() == 1) {
            return -1;
        }
        String sf = fps_options.get(fps_options.size() - 1);
        return Integer.parseInt(sf);
    }

    private long lastCropCheckTime = 0;

    /**
     * Asks the engine whether the frame needs cropping and sizes the crop from the preview size.
     * For a 640-wide preview, w = 320 and repeat_amount = 80, so factor = (640 / 80) / 2 = 4, and
     * 640x480 gives a 480x360 crop.
     */
    private void checkCrop(byte[] data, int reso_w, int reso_h) {
        long now = System.currentTimeMillis();
        int w = reso_w / 2;
        if (now - lastCropCheckTime >= 1000) { // not too frequently
            lastCropCheckTime = now;
            // Reset on every check and set true only on the branch that builds a new cropper.
            AppSettings.uvcCropActive = false;
            boolean needCrop = TVUEngine.getInstance().checkSpecialScreen(data, reso_w, reso_h, 0, 2, 128);
            Logger4.debug(TAG, " needCrop = " + needCrop);
            if (needCrop) {
                // An existing cropper keeps its window, so the crop size is computed only once
                // until detection fails and the cropper is dropped.
                if (yuvCroper != null) { //已经有crop的截取框
                    Logger4.debug(TAG, "the croper has been set");
                    return;
                }
                int repeat_amount = w / 4;
                int factor = (previewWidth / repeat_amount) / 2;
                cropWidth = previewWidth - previewWidth / factor;
                cropHeight = previewHeight - previewHeight / factor;
                initYuvCroper();
                AppSettings.uvcCropActive = true;
                Logger4.debug(TAG, "u component repeat several times. repeat_amount " + repeat_amount + ". need to set YuvCroper. factor = " + factor);
            } else {
                // With yuvCroper null, the frame callback skips cropping, so frames pass through
                // at full size.
                if (yuvCroper != null) {
                    yuvCroper = null;
                    Logger4.debug(TAG, "stop crop if no black block");
                }
            }
        }
    }

    /**
     * 获取指定分辨率和帧率所对应的format类型。
     *
     * @return 若MJPEG支持该分辨率和帧率，则返回MJPEG；否则若YUV支持，则返回YUYV。其他情况返回-1。
     */
    private int findFormatIndex(String resolution, int fps) {
        // Reset here so that after both checks it reports whether the resolution matched under
        // either format, even when this method returns -1.
        resolutionFound = false;
        if (isResolutionAndFpsSupported(UVCCamera.UVC_VS_FORMAT_MJPEG, resolution, fps)) { // 优先选用MJPEG
            return UVCCamera.FRAME_FORMAT_MJPEG;
        }
        if (isResolutionAndFpsSupported(UVCCamera.UVC_VS_FORMAT_UNCOMPRESSED, resolution, fps)) {
            return UVCCamera.FRAME_FORMAT_YUYV;
        }
        return -1;
    }

    /**
     * 从UVC支持的分辨率中选取一个并广播，找不到则发送提示消息。
     */
    private void broadcastSupportedResolution() {
        Logger4.debug(TAG, "checkSupportedResolution: ");
        if (null != uvcCamera) {
            // A local that shadows the field, so this method never changes the field
            // setPreviewSize reads.
            boolean resolutionFound = false;
            String supportedSize = uvcCamera.getSupportedSizeStr();
            String targetResolution = "0x0";
            if (supportedSize.contains(RESOLUTION_1080P)) {
                resolutionFound = true;
                targetResolution = RESOLUTION_1080P;
            } else if (supportedSize.contains(RESOLUTION_720P)) {
                resolutionFound = true;
                targetResolution = RESOLUTION_720P;
            } else if (supportedSize.contains(RESOLUTION_VGA)) {
                resolutionFound = true;
                targetResolution = RESOLUTION_VGA;
            }
            if (resolutionFound) {
                Intent intent = new Intent(ACTION_CHANGE_RESOLUTION);
                intent.putExtra(EXTRA_RESOLUTION, targetResolution);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                return;
            }
        }
        // Reached when no camera is open or none of the three resolutions is listed; the message
        // is posted sticky only if the event bus exists.
        if (null != EventBusHelper.getInstance().getBus()) {
            EventBusHelper.getInstance().getBus().postSticky(new PopMessageView.MessageBean2("Can not find any supported resolution!."));
        }
    }

    /**
     * usb管理事件回调接口
     */
    private final USBMonitor.OnDeviceConnectListener deviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        /** 检测到UVC摄像设备插入时调用(未打开连接) */
        @Override
        public void onAttach(final UsbDevice device) {
            Logger4.debug(TAG, "usb onAttach");
            attached = true;
            // Requests permission for the first filtered device, which need not be the one just
            // attached. When nothing matches, the device is null and no request is made.
            requestPermission(findUsbDevice());
        }

        /** 取消或未获得用户权限时调用 */
        @Override
        public void onCancel(UsbDevice device) {
            Logger4.info(TAG, "when canceled or could not get permission from user");
            Logger4.debug(TAG, "usb premission oncancel");
        }

        /** 获取用户权限 USB被允许时调用(已打开连接) */
        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
            // Ignores further connect events while a camera is already open.
            if (isConnected()) {
                return;
            }
            Logger4.debug(TAG, "usb onConnect");
            // Only a successful open resets tryCount and marks the manager connected; on failure,
            // openCamera has already posted the error message.
            if (openCamera(ctrlBlock) == 0) {
                tryCount = 0;
                connected = true;
                delay = 2;
            }
        }

        /** USB设备从连接中断开时调用 */
        @Override
        public void onDettach(UsbDevice device) {
            attached = false;
            Logger4.debug(TAG, "usb onDettach");
        }

        /** USB设备关闭或者拔出时调用 */
        @Override
        public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
            // Runs only when connected, so a repeated disconnect does nothing.
            if (!isConnected()) {
                return;
            }
            Logger4.debug(TAG, "usb onDisconnect");
            connected = false;
            // Receivers hear about the disconnect before the preview and camera are torn down.
            sendConnectChangeBroadcast();
            delay = 100;
            // stopPreview drops rateCounter, the cropper and the pending rate check. releaseCamera
            // then destroys the camera, drops the handler and zeroes the preview size, which makes
            // the following destroyCamera a no-op.
            stopPreview();
            releaseCamera();
            destroyCamera();
            setFrameListener(null);
        }

    };

    public static UvcCameraManager getInstance() {
        return instance;
    }


    private UsbDevice findUsbDevice() {
        // Uses the first filter in the device_filter resource and returns the first matching
        // device, or null if none match; get(0) throws if the resource defines no filter.
        DeviceFilter deviceFilter = DeviceFilter.getDeviceFilters(context, R.xml.device_filter).get(0);
        List<UsbDevice> deviceList = usbMonitor.getDeviceList(deviceFilter);
        if (deviceList.size() == 0) {
            return null;
        }
        return deviceList.get(0);
    }

    /**
     * Clearing first drops buffers of an old size. Each new buffer holds one I420 frame; for
     * 1920x1080 that is 1920 × 1080 × 3 / 2 = 3,110,400 bytes.
     */
    private void refillFreeQueue() {
        freeQueue.clear();
        for (int i = 0; i < queueSize; i++) {
            MediaPacket.RawFrame raw = new MediaPacket.RawFrame();
            raw.inputBuffer = new byte[previewWidth * previewHeight * 3 / 2];
            freeQueue.offer(raw);
        }
        Logger4.debug(TAG, "Free queue size:" + freeQueue.size());

    }

    /**
     * Builds the cropper at origin (0, 0) and then moves it to the start point that
     * computeCropStartPoint derives from the screen centre. Any exception is only logged.
     */
    private void initYuvCroper() {
        try {
            Logger4.debug(TAG, "init YuvCroper in init: " + cropWidth + " x " + cropHeight);
            cropBuffer = new byte[((cropWidth * cropHeight) * 3) / 2];

            yuvCroper = new YuvCroper(YuvCroper.TYPE_TQ_CROP,
                    previewWidth,
                    previewHeight,
                    0,
                    0,
                    cropWidth,
                    cropHeight);

            Point cropStartPoint = YuvCroper.computeCropStartPoint(
                    screenWidth / 2,
                    screenHeight / 2,
                    cropWidth,
                    cropHeight,
                    previewWidth,
                    previewHeight,
                    screenWidth,
                    screenHeight);

            yuvCroper.setCropX(cropStartPoint.x);
            yuvCroper.setCropY(cropStartPoint.y);
        } catch (Exception e) {
            Logger4.error(TAG, "init YuvCroper in init: " + e.getMessage());
        }
    }

    /**
     * Checks only the first entry whose resolution string matches. A rate is accepted when the
     * target equals an interval's fps or exceeds it by one, so a target of 30 matches 30 or 29 but
     * not 31.
     */
    private boolean isResolutionAndFpsSupported(int format_type, String targetResolution, int targetFrameRatePerSecond) {
        List<SizeBean> resolutions = supportedFormats.get(format_type);
        if (null == resolutions) return false;
        for (int i = 0; i < resolutions.size(); i++) {
            SizeBean resolutionItem = resolutions.get(i);
            Logger4.debug(TAG, "formatType = " + (format_type) + ": " + "isResolutionAndFpsSupported:" + resolutionItem);
            if (targetResolution.equals(resolutionItem.getResolution())) {
                resolutionFound = true;
                for (IntervalsBean ri : resolutionItem.getIntervals()) {
                    int supportedFrameRate = ri.getFps();
                    if (targetFrameRatePerSecond >= supportedFrameRate && targetFrameRatePerSecond - supportedFrameRate < 2) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    private void requestUsbPermission(final UsbDevice device) {
        if (null != device && usbMonitor != null) {
            usbMonitor.requestPermission(device);
        }
    }

    /**
     * Carries no extras, so receivers have to query the manager, for example isConnected, to learn
     * the new state.
     */
    private void sendConnectChangeBroadcast() {
        Intent intent = new Intent(ACTION_CONNECT_CHANGE);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Counts frames within each wall-clock second; frames sharing a millisecond timestamp count
     * once. The frame that closes a second resets the count to 0 instead of 1, so a steady 30 fps
     * source usually reads 29, which fpsChecker still snaps to 30.
     */
    private void updateFrameRate(long timestamp) {
        long time = System.currentTimeMillis();
        if (lastTimestamp != timestamp) {
            frameDiff = timestamp - lastTimestamp;
            lastTimestamp = timestamp;
            if (time - lastFpsLogTime >= 1000) {
                lastFpsLogTime = time;
                String fpsDesc = "mode:" + previewMode + ",fps:" + frameCount + ",reso:" + previewWidth + "x" + previewHeight + ", diff = " + frameDiff;
                Logger4.debug(TAG, fpsDesc);
                fps = frameCount;
                frameCount = 0;
            } else {
                frameCount++;
            }
        }
    }

    /**
     * False whenever no camera is open, because getVendorId then returns -1.
     */
    public boolean isTargetCamera() {
        return getVendorId() == TARGET_VENDOR_ID;
    }

    /**
     * Parses the camera's supported-size JSON with Gson into SupportListBean and rebuilds
     * supportedFormats; listFpsOptions and findFormatIndex depend on it.
     */
    public void loadSupportedFormats() {
        if (null != uvcCamera) {
            supportedFormats.clear();
            String supported_size_str = uvcCamera.getSupportedSize();

            Gson gson = new Gson();
            SupportListBean listBean = gson.fromJson(supported_size_str, SupportListBean.class);
            if (listBean.getFormats() != null) {
                List<FormatsBean> formatsBeans = listBean.getFormats();
                if (formatsBeans.size() != 0) {
                    for (int i = 0; i < formatsBeans.size(); i++) {
                        int type = formatsBeans.get(i).getType();
                        // A later entry with the same type replaces an earlier one. The map is
                        // cleared on each load, so only this camera's types remain.
                        supportedFormats.put(type, formatsBeans.get(i).getSize());
                    }
                }
            }
        }
    }

    /**
     * Unlike releaseCamera, leaves the rate-check handler and the preview size untouched.
     */
    public void destroyCamera() {
        if (null != uvcCamera) {
            uvcCamera.destroy();
            uvcCamera = null;
            Logger4.debug(TAG, "destroy UVCCamera");
        }
    }

    /**
     * Returns null when no camera is open.
     */
    public String getSupportedSizeStr() {
        if (null != uvcCamera) {
            return uvcCamera.getSupportedSizeStr();
        } else {
            return null;
        }
    }

    /**
     * Empty when there is no rateCounter, either because the camera is not the target vendor or
     * because stopPreview cleared it.
     */
    public String getRateInfo() {
        if (null == rateCounter) return "";
        return rateCounter.describe();
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * 0 until the first fpsChecker run after a preview starts.
     */
    public int getReportedFps() {
        return reportedFps;
    }

    public long getDelay() {
        return delay;
    }


    /**
     * The result is "Auto" followed by each supported rate in ascending order. It reads
     * supportedFormats, so it needs loaded formats, and it sets resolutionFound as a side effect.
     */
    public List<String> listFpsOptions(String targetResolution) {
        List<String> fps_options = new ArrayList<>();
        fps_options.add("Auto");
        for (int i = 0; i < SUPPORTED_FPS.length; i++) {
            if (isResolutionAndFpsSupported(UVCCamera.UVC_VS_FORMAT_MJPEG, targetResolution, SUPPORTED_FPS[i]) ||
                    isResolutionAndFpsSupported(UVCCamera.UVC_VS_FORMAT_UNCOMPRESSED, targetResolution, SUPPORTED_FPS[i])) {
                fps_options.add(String.valueOf(SUPPORTED_FPS[i]));
            }
        }
        return fps_options;
    }

    public USBMonitor getUsbMonitor() {
        return usbMonitor;
    }

    public UVCCamera getUvcCamera() {
        return uvcCamera;
    }

    /**
     * Returns -1 when no camera or device is available.
     */
    public int getVendorId() {
        if (uvcCamera != null) {
            UsbDevice d = uvcCamera.getDevice();
            if (d != null) {
                return d.getVendorId();
            }
        }
        return -1;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public FrameListener getFrameListener() {
        return frameListener;
    }

    /**
     * Must run before any USB event can be handled, since the listener's callbacks use context
     * through findUsbDevice and the broadcasts.
     */
    public void init(Context context, int screenWidth, int screenHeight) {
        this.context = context;
        registerUsbListener();
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Returns 0 on success. If a camera is already open, it returns -1 without touching it. On any
     * failure the field is set back to null, so a later connect can try again.
     */
    public int openCamera(USBMonitor.UsbControlBlock ctrlBlock) {
        int ret = -1;
        try {
            if (null == uvcCamera) {
                uvcCamera = new UVCCamera();
                ret = uvcCamera.open(ctrlBlock);
                if (ret == 0) {
                    loadSupportedFormats();
                    //设置UVC默认是自动对焦型
                    setAutoFocus(true);
                    // Sent after the formats are loaded, so receivers can query listFpsOptions
                    // right away.
                    sendConnectChangeBroadcast();
                    Logger4.debug(TAG, "open UVCCamera");
                } else {
                    uvcCamera = null;
                    String log_str = "Unsupported device! Error code =  " + ret;
                    if (null != EventBusHelper.getInstance().getBus()) {
                        EventBusHelper.getInstance().getBus().postSticky(new PopMessageView.MessageBean2(log_str));
                    }
                }
            }
        } catch (UnsupportedOperationException ex) {
            Logger4.error(TAG, "open UVCCamera " + "UnsupportedOperationException: ");
            uvcCamera = null;
            String msg_str = ex.getMessage();
            if (null != EventBusHelper.getInstance().getBus()) {
                EventBusHelper.getInstance().getBus().postSticky(new PopMessageView.MessageBean2(msg_str));
            }
        }
        return ret;
    }

    /**
     * Idempotent: the monitor is created once and registered only if it is not already registered.
     */
    public void registerUsbListener() {
        if (usbMonitor == null) {
            usbMonitor = new USBMonitor(context, deviceConnectListener);
        }
        if (!usbMonitor.isRegistered()) {
            Logger4.debug(TAG, "registerUsbDeviceListener");
            usbMonitor.register();
        }
    }

    /**
     * Zeroing the preview size forces the next setPreviewSize call to reallocate the buffer pool.
     */
    public void releaseCamera() {
        if (null != uvcCamera) {
            uvcCamera.destroy();
            uvcCamera = null;
        }

        if (null != fpsHandler) {
            fpsHandler.removeCallbacks(fpsChecker);
            fpsHandler = null;
        }

        previewWidth = 0;
        previewHeight = 0;
    }


    public void requestPermission(UsbDevice device) {
        requestUsbPermission(device);
    }

    public void setAutoFocus(boolean focus) {
        if (null != uvcCamera) {
            uvcCamera.setAutoFocus(focus);
        }
    }

    /**
     * Example: if 50 is stored for 1280x720 but the camera only offers 30, previewMode becomes -1
     * while resolutionFound is true, so the preference is reset to "Auto" and the retry selects
     * 30.
     */
    public boolean setPreviewSize(int width, int height) {
        if (tryCount++ < 3) {
            // The pool is resized only when the size changes and before the camera check, so the
            // buffers match the new size even if no camera is open.
            if (previewWidth != width || previewHeight != height) {
                previewWidth = width;
                previewHeight = height;
                refillFreeQueue();
            }
            if (null != uvcCamera) {
                String targetResolution = width + "x" + height;
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                // The preference key combines "UVC", the resolution text and a string resource, so
                // each resolution stores its own rate choice; the default is "Auto".
                String prefKey = "UVC" + targetResolution + context.getString(R.string.str_key_uvc_framerate_pref);
                String optionInPrefer = pref.getString(prefKey, "Auto");
                int fps;
                if ("Auto".equals(optionInPrefer)) {
                    fps = findAutoFps(targetResolution);
                } else {
                    fps = Integer.parseInt(optionInPrefer);
                }
                Logger4.debug(TAG, "setCameraPreviewSize: " + width + " * " + height + ", " + fps);
                if (fps == -1) {
                    Logger4.error(TAG, "setPreviewSize: auto fps mode err since the resolution is not supported.");
                    broadcastSupportedResolution();
                    return false;
                }
                previewMode = findFormatIndex(targetResolution, fps);
                Logger4.debug(TAG, "setCameraPreviewSize: " + previewMode);
                if (previewMode != -1) {
                    try {
                        // Created once per preview session for the target vendor only; stopPreview
                        // clears it.
                        if (null == rateCounter) {
                            if (isTargetCamera()) {
                                rateCounter = new SdiPtsHelper(fps);
                            }
                        }

                        uvcCamera.setPreviewSize(width, height, 1,
                                fps, previewMode,
                                1.0f);
                        tryCount = 0;
                        return true;
                    } catch (final IllegalArgumentException e) {
                        Logger4.error(TAG, "setPreviewSize exception");
                        // The camera is destroyed and marked disconnected, but no connect-change
                        // broadcast is sent here.
                        destroyCamera();
                        connected = false;
                        return false;
                    }
                } else {
                    if (resolutionFound) {
                        pref.edit().putString(prefKey, "Auto")
                                .apply();
                        // The recursive call counts toward tryCount, which limits how many times
                        // this reset-and-retry can repeat.
                        return setPreviewSize(width, height);
                    } else {
                        broadcastSupportedResolution();
                    }
                }
            }
        } else {
            // Hitting the limit resets the counter, so the next call gets three fresh attempts.
            tryCount = 0;
            Logger4.error(TAG, "setCameraPreviewSize: max try count");
        }
        return false;
    }

    public void setFrameListener(FrameListener l) {
        frameListener = l;
    }

    /**
     * Does nothing without an open camera. The callback is installed after the preview starts, and
     * the one-off rate report is scheduled last.
     */
    public void startPreview() {
        if (uvcCamera == null) {
            Logger4.error(TAG, "startPreview: camera is null!");
            return;
        }

        try {
            if (null != rateCounter) {
                rateCounter.reset();
            }

            uvcCamera.startPreview();
            uvcCamera.setFrameCallback(frameCallback, 5);

            startFpsChecker();
        } catch (Exception e) {
            Logger4.error(TAG, "The device has been disconnected manually before startPreview work is done");
            e.printStackTrace();
        }
    }

    public void startFpsChecker() {
        if (null == fpsHandler) {
            fpsHandler = new Handler();
        }
        // Removing any pending run first keeps only one rate check queued.
        fpsHandler.removeCallbacks(fpsChecker);
        fpsHandler.postDelayed(fpsChecker, FPS_CHECK_INTERVAL);
    }

    /**
     * Keeps the handler for reuse by the next startFpsChecker and only cancels the pending check.
     */
    public void stopPreview() {
        if (uvcCamera != null) {
            uvcCamera.stopPreview();
            Logger4.debug(TAG, "stopPreview: ");
        }

        if (null != rateCounter) {
            rateCounter = null;
        }

        if (null != yuvCroper) {
            yuvCroper = null;
        }

        if (null != fpsHandler) {
            fpsHandler.removeCallbacks(fpsChecker);
        }
    }

    public void unregisterUsbListener() {
        if (usbMonitor != null) {
            Logger4.debug(TAG, "unregisterUsbDeviceListener");
            if (usbMonitor.isRegistered()) {
                usbMonitor.unregister();
            }
            // Destroys the monitor, so a later registerUsbListener builds a new one.
            usbMonitor.destroy();
            usbMonitor = null;
        }
    }

}
