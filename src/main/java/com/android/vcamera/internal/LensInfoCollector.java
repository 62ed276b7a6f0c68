/*
 * Drives a single camera2 device for a live preview and serves the adjustments that callers make
 * through CameraControl: zoom, manual and tap focus, exposure compensation, white balance, torch
 * and frame rate. openCamera takes cameraLock and opens the device on a private handler thread.
 * deviceCallback.onOpened then releases the lock and calls createCaptureSession, whose
 * sessionCallback.onConfigured applies the fps range and 3A defaults, starts the repeating preview
 * request and only then stores captureSession. The request-submitting adjustment methods all edit
 * the one shared requestBuilder and resubmit it as the repeating request, so settings accumulate,
 * and they return early until both requestBuilder and captureSession exist. stateLock guards
 * device, session and cameraState changes between the caller's thread and the camera thread, and
 * resetFocus tears everything down. Subclasses supply the output surfaces and the camera-id check,
 * and may optionally take over session creation.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.mainview.SliderMenuMessageType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

//持有所有摄像头关键句柄。

//参数调整统一前置检查 captureSession != null && requestBuilder != null。

public abstract class LensInfoCollector implements CameraControl {
    protected static final String TAG = "zn2";
    //开关状态
    protected static final int FLASH_OFF = 0;
    /**
     * Flash constants are inputs to setFocusMode, which acts only on FLASH_TORCH; FLASH_OFF,
     * FLASH_ON and FLASH_AUTO all lead to FLASH_MODE_OFF there.
     */
    protected static final int FLASH_ON = 0x01;
    /**
     * Camera-handler message code sent by setFocusArea's focus callback once AF has settled, and
     * answered by handleMessage, which restores continuous AF. It shares the value 0x01 with
     * FLASH_ON, but the two are used in separate places.
     */
    protected static final int MSG_SET_AUTOFOCUS_AFTER_SET_FOCUS_DISTANCE = 0x01;
    protected static final int FLASH_TORCH = 0x02;
    protected static final int FLASH_AUTO = 0x03;

    /**
     * Last value handed to clampZoom, stored even when no session exists; getMinZoomRatio returns
     * it and onConfigured posts it after a lens switch.
     */
    protected float zoomRatio = 1F;//缩放比例
    /**
     * Manual focus slider value measured back from the lens minimum focus distance: value =
     * minimumFocusDistance - LENS_FOCUS_DISTANCE. With a minimum of 10 and the lens at 2 this
     * holds 8; setZoomRatio writes it and captureCallback refreshes it from results.
     */
    protected float focusDistance = 0;//焦距
    /**
     * Compensation step count last applied by setFlashMode, reset to 0 by setTorchEnabled and
     * returned by getCameraId.
     */
    protected int exposureCompensation = 0;//曝光补偿

    //操作接口
    protected boolean autoExposure = true;//自动曝光
    /**
     * Gates resolveDynamicRangeProfile and isHdrActive; while false the profile always resolves to
     * STANDARD.
     */
    protected boolean hdrEnabled = false;//hdr 使能
    /**
     * One of the strings pickHdrProfile recognises ("hdr_off", "hdr_hlg", "hdr_hdr10",
     * "hdr_hdr10_plus"); any other string resolves to STANDARD.
     */
    protected String hdrMode = "hdr_off";//模式无
    /**
     * Recomputed by resolveDynamicRangeProfile at each createCaptureSession; read by isHdrActive
     * and logged when configuration fails.
     */
    protected long hdrProfile = DynamicRangeProfiles.STANDARD;//配置文件
    protected StreamConfigurationMap streamConfigMap;//table
    /**
     * Closed and cleared on disconnect, error and resetFocus, so it has to be recreated before
     * each new session.
     */
    protected ImageReader imageReader;
    protected Surface previewSurface;//视频显示位置

    //States
    protected final Semaphore cameraLock = new Semaphore(1); //flag开关线程同步
    /**
     * Guards cameraDevice, captureSession, imageReader, cameraState and cameraHandler as they are
     * changed by callbacks on the camera thread and by openCamera or resetFocus on the caller's
     * thread.
     */
    protected final Object stateLock = new Object();//cameraState状态同步
    /**
     * 0 means closed, 1 means the device is open, and 2 means the repeating preview request was
     * accepted in onConfigured.
     */
    protected int cameraState = 0;
    protected CameraDevice cameraDevice;
    protected CameraCaptureSession captureSession;
    /**
     * Target fps read by applyFpsRange; 60 and 50 take special paths there.
     */
    protected int frameRate;
    /**
     * Range last chosen by applyFpsRange; it is null while a choice is being made or when
     * applyFpsRange returned early.
     */
    protected Range<Integer> fpsRange;
    /**
     * When true, isFlashSupported reports true regardless of the lens list, which moves clampZoom
     * to the two-segment level formula.
     */
    protected boolean wideAngleForced;
    /**
     * -1 until findCameraId stores the level reported by the device; boxed so that a missing key
     * reads as null there.
     */
    protected Integer hardwareLevel = -1;
    /**
     * Set before a reopen triggered by a lens switch or by availability; onConfigured then posts
     * the zoom value instead of the show-menu event and clears the flag.
     */
    protected boolean zoomPending = false;
    private final CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {//设备状态
        // Device loss closes the device, session and reader under stateLock, marks the state
        // closed and, if the setting allows, starts watching for the camera to come back.
        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // Id is read before close so the subclass hook still receives it after the field is
            // cleared.
            String cameraId = cameraDevice.getId();
            synchronized (stateLock) {
                cameraState = 0;
                // Returns the permit taken by openCamera, when the open had not completed, so a later
                // open or close does not block.
                if (LensInfoCollector.this.cameraDevice != cameraDevice) {
                    cameraLock.release(); //解锁
                }
                cameraDevice.close();
                LensInfoCollector.this.cameraDevice = null;
                // Session and reader are cleared so later adjustment calls see null and return
                // early instead of using a dead session.
                if (imageReader != null) {
                    imageReader.close();
                    imageReader = null;
                }
                if (captureSession != null) {
                    captureSession.close();
                    captureSession = null;
                }
                // Registers availability so that reopenTask runs when the device is reported free
                // again.
                if (AppSettings.reopenCameraWhenAvailable) {//注册设备变化
                    registerAvailabilityCallback();
                }
            }
            // The hook runs outside stateLock, so subclass code does not execute while holding the
            // lock.
            onCameraDisconnected(cameraId);
            Logger3.debug(TAG, "onDisconnected: ");
        }

        // Same teardown and permit rule as onDisconnected, but a reopen is only scheduled for a
        // device-level error; other error codes leave the camera closed.
        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            String cameraId = cameraDevice.getId();
            synchronized (stateLock) {
                cameraState = 0;
                if (LensInfoCollector.this.cameraDevice != cameraDevice) {
                    cameraLock.release();
                }
                cameraDevice.close();
                LensInfoCollector.this.cameraDevice = null;
                if (imageReader != null) {
                    imageReader.close();
                    imageReader = null;
                }
                if (captureSession != null) {
                    captureSession.close();
                    captureSession = null;
                }
            }
            if (error == CameraDevice.StateCallback.ERROR_CAMERA_DEVICE
                    && AppSettings.reopenCameraWhenAvailable) {
                registerAvailabilityCallback();
            }
            onCameraError(cameraId, error);
            Logger3.error(TAG, "onError: " + error);
        }

        // Runs on the camera thread under stateLock: it returns the open permit, stores the device
        // before createCaptureSession reads it, then requests the session and stops watching
        // availability.
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            synchronized (stateLock) {
                cameraState = 1;
                cameraLock.release();
                LensInfoCollector.this.cameraDevice = cameraDevice;
                onCameraOpened(cameraDevice.getId());
                createCaptureSession();
                unregisterAvailabilityCallback();
            }
            Logger3.debug(TAG, "onOpened: ");

        }
    };
    //Request and session
    protected boolean noAfRun = false;//无自动对焦  // Whether focuser does not support auto-focus.
    /**
     * Posted by availabilityCallback; it marks zoomPending so the reopened session posts the zoom
     * value, then reopens the last cameraId through the normal open path.
     */
    private final Runnable reopenTask = new Runnable() {
        @Override
        public void run() {
            zoomPending = true;
            openCamera(cameraId);
        }
    };
    /**
     * AF state last seen by setFocusArea's callback, so that only changes trigger work; -1 means
     * nothing has been seen yet, and the value carries over between taps.
     */
    protected int lastAfState = -1;//自动对焦
    /**
     * Delay in milliseconds between an availability notice and the reopen attempt.
     */
    private final int reopenDelayMs = 2000;
    /**
     * Each availability notice removes any pending reopen and reposts it 2000 ms later, so a burst
     * of notices yields one reopen; an unavailability notice cancels the pending one.
     */
    private CameraManager.AvailabilityCallback availabilityCallback
            = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraAvailable(@NonNull String cameraId) {
            super.onCameraAvailable(cameraId);
            Logger3.debug(TAG, "onCameraAvailable: " + cameraId);
            cameraHandler.removeCallbacks(reopenTask);
            cameraHandler.postDelayed(reopenTask, reopenDelayMs);
        }

        @Override
        public void onCameraUnavailable(@NonNull String cameraId) {
            super.onCameraUnavailable(cameraId);
            Logger3.debug(TAG, "onCameraUnavailable: " + cameraId);
            cameraHandler.removeCallbacks(reopenTask);
        }
    };
    // main entry of all hardware management
    protected CameraManager cameraManager;
    /**
     * Characteristics of the current camera; many getters below return 0, null or false while this
     * is null.
     */
    protected CameraCharacteristics characteristics;//特征值
    /**
     * Id last accepted by checkCameraId in openCamera, stored even if the open then times out;
     * reopenTask and clampZoom's lens lookup read it.
     */
    protected String cameraId;
    // callback thread
    protected HandlerThread cameraThread;
    protected Handler cameraHandler;
    //视频部分
    protected boolean flashAvailable;
    /**
     * Replaced by a fresh preview-template builder at each createCaptureSession; every adjustment
     * mutates this one object, so a resubmit carries all earlier settings with it.
     */
    protected CaptureRequest.Builder requestBuilder;
    //get by camera2 query
    protected final List<CameraLensInfo> cameraLenses = new ArrayList<>();
    /**
     * Orders lenses by descending horizontal×vertical field of view, e.g. 70×55=3850 sorts before
     * 60×45=2700, which puts the widest lens at index 0.
     */
    protected Comparator<CameraLensInfo> fpsRangeComparator = new Comparator<CameraLensInfo>() {
        @Override
        public int compare(CameraLensInfo o1, CameraLensInfo o2) {
            return Float.compare( o2.getFovHorizontal()*o2.getFovVertical(),o1.getFovHorizontal()*o1.getFovVertical());
        }
    };
    // prefs
    protected SharedPreferences preferences;
    /**
     * Read by loadPreferences with a default of 1; the value 2 makes createCaptureSession start
     * the session with the torch on.
     */
    protected int uploadInfoSwitch;
    /**
     * Sensor active area; setFocusArea scales view coordinates into it and clampZoom crops it when
     * CONTROL_ZOOM_RATIO is not used.
     */
    protected Rect activeArraySize;
    /**
     * Upper bound on the zoom values clampZoom applies; getMaxZoom reports it capped at 10.
     */
    protected float maxZoom;

    /**
     * Must run before createCaptureSession for the stored switch to count; otherwise
     * uploadInfoSwitch keeps its field default of 0 and the torch starts off.
     */
    public void loadPreferences(Context context) {//读值
        preferences = context.getSharedPreferences("flashlight_control", Context.MODE_PRIVATE);
        uploadInfoSwitch = preferences.getInt("upload_info_switch", 1);
    }
    /**
     * Static lookup that needs no open camera: it returns the YUV_420_888 output sizes, or null
     * when the service, the characteristics or the stream map is missing; exceptions are logged,
     * not thrown.
     */
    public static Size[] getPreviewSizes(Context context, String cameraId) {//获取可用分辨率大小
        Size[] sizes = null;
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            Logger3.debug(TAG, "checkPreviewSize: This device doesn't support Camera2 API.");

        } else {
            CameraCharacteristics characteristics = null;
            try {
                characteristics = manager.getCameraCharacteristics(cameraId);
            } catch (CameraAccessException | IllegalArgumentException e) {
                e.printStackTrace();
                Logger3.error(TAG, "checkPreviewSize: getCameraCharacteristics failed: " + e.getMessage());
            }
            if (characteristics != null) {
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    Logger3.error(TAG, "checkPreviewSize: get StreamConfigurationMap failed");
                } else {
                    sizes = map.getOutputSizes(ImageFormat.YUV_420_888);
                }
            }
        }
        return sizes;
    }

    /**
     * Convenience for an unopened camera; a null size list from getPreviewSizes yields 0.
     */
    public static int getResolutionFlags(Context context, String cameraId) {
        Size[] sizes = getPreviewSizes(context, cameraId);
        return countResolutionFlags(sizes);


    }

    /**
     * Same flags computed from an already-fetched map; a null map yields 0.
     */
    public static int resolutionFlagsOf(StreamConfigurationMap map) {
        if (map == null) {
            Logger3.error(TAG, "checkPreviewSize: Camera2 object not init. ignore the checkPreviewSize quest");
            return 0;
        } else {
            return countResolutionFlags(map.getOutputSizes(ImageFormat.YUV_420_888));
        }
    }

    /**
     * Only the upper bound counts: for a target of 30, [15,30] scores 0 and [24,24] scores 6.
     */
    private int distanceFromUpper(Range<Integer> range, int targetFps) {
        return Math.abs(targetFps - range.getUpper());
    }
    /**
     * Tie-breaker for equal distance: a constant range wins over a variable one, then the lower
     * upper bound, then the lower lower bound. So [30,30] beats [15,30], and [15,30] beats
     * [20,30].
     */
    private boolean isBetterFpsRange(Range<Integer> o1, Range<Integer> o2) {
        boolean o1IsConstant = o1.getLower().equals(o1.getUpper());
        boolean o2IsConstant = o2.getLower().equals(o2.getUpper());

        if (o1IsConstant != o2IsConstant) {//prefer the constant one
            return o1IsConstant;
        }

        if (!o1.getUpper().equals(o2.getUpper())) {
            return o1.getUpper() < o2.getUpper();
        }
        return o1.getLower() < o2.getLower();
    }
    /**
     * ORs one bit per recognised size and ignores all others, so duplicates are harmless. For
     * example, {1920x1080, 640x480, 800x600} gives 0x08|0x10 = 0x18, and null or empty input gives
     * 0.
     */
    public static int countResolutionFlags(Size[] sizes) {
        int resolutionFlags = 0;
        if (sizes == null || sizes.length == 0) return  resolutionFlags;
        for (Size s : sizes) {
            Logger3.debug(TAG, "checkPreviewSize: " + s.getWidth() + " * " + s.getHeight());
            if (s.getWidth() == 1920 && s.getHeight() == 1080) {
                resolutionFlags = resolutionFlags | 0x08;
            } else if (s.getWidth() == 1280 && s.getHeight() == 720) {
                resolutionFlags = resolutionFlags | 0x04;
            } else if (s.getWidth() == 640 && s.getHeight() == 480) {
                resolutionFlags = resolutionFlags | 0x10;
            } else if (s.getWidth() == 3840 && s.getHeight() == 2160) {
                resolutionFlags = resolutionFlags | 0x100;
            }
        }
        return resolutionFlags;
    }

    /**
     * Called by createCaptureSession with the fresh builder, before the torch is set; the returned
     * list is passed unchanged to the device's createCaptureSession.
     */
    protected abstract List<Surface> createSurfaceList(CaptureRequest.Builder requestBuilder);

    /**
     * Hook checked after the builder is prepared; returning true makes createCaptureSession stop
     * there, so no session is created by this class.
     */
    protected boolean needsCustomSession() throws CameraAccessException {
        return false;
    }

    /**
     * True when the device allows at least one AE metering region; setFocusArea writes AE regions
     * only then.
     */
    private boolean supportsAeRegions() {
        return characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) > 0;
    }
    private boolean supportsAfRegions() {
        return characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0;
    }
    /**
     * Handles the post-tap message: it restores auto control and the best continuous AF mode,
     * sends one capture with AF_TRIGGER_CANCEL, then resumes repeating with the trigger IDLE and
     * the normal captureCallback. Returning false lets the Handler fall through to its own
     * handleMessage.
     */
    private boolean handleMessage(Message message) {   //从新设置一下  对焦需要设置摄像头 只对焦一次
        switch (message.what) {
            case MSG_SET_AUTOFOCUS_AFTER_SET_FOCUS_DISTANCE:
                Logger3.debug(TAG, "handleMessage: reset AF mode to auto after set focus by hand!");
                requestBuilder.set(CaptureRequest.CONTROL_MODE,
                        CaptureRequest.CONTROL_MODE_AUTO);
                if (containsMode(characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES),
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                } else if(containsMode(characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES),
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)){
                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                } else {
                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                            CaptureRequest.CONTROL_AF_MODE_AUTO);
                }
                // CANCEL goes out in a single capture and IDLE in the repeating request, so the
                // cancel is not repeated on every frame.
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                // Reads the field once, so a close on another thread between the null check and
                // the use cannot swap it out.
                CameraCaptureSession session = captureSession;
                if (session == null) {
                    break;
                }
                try {
                    session.capture(requestBuilder.build(), null, cameraHandler);
                    requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                            CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                    // Passing captureCallback here replaces setFocusArea's focusCallback as the
                    // repeating callback, which ends the tap-focus monitoring.
                    session.setRepeatingRequest(requestBuilder.build(),
                            captureCallback,
                            cameraHandler);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }
    //注册撤离
    private void registerAvailabilityCallback() {
        // Needs both the manager and the handler, because availability notices are delivered on
        // the camera thread.
        if (cameraManager != null) {
            if (cameraHandler != null) {
                cameraManager.registerAvailabilityCallback(availabilityCallback, cameraHandler);
            }
        }
    }
    /**
     * Uses the same guard, which is why resetFocus calls this before stopCameraThread clears
     * cameraHandler.
     */
    private void unregisterAvailabilityCallback() {
        if (cameraManager != null) {
            if (cameraHandler != null) {
                cameraManager.unregisterAvailabilityCallback(availabilityCallback);
            }
        }
    }
    /**
     * Linear scan of a characteristics mode list; a null list counts as not containing the mode.
     */
    protected boolean containsMode(int[] modes, int mode) {
        if (modes == null) {//AF_MODE_CONTINUOUS_PICTURE =4  AF_MODE_OFF=0 AF_MODE_AUTO==1   CONTINUOUS_VIDEO =3
            return false;
        }
        for (int i : modes) {
            if (i == mode) {
                return true;
            }
        }
        return false;
    }
    /**
     * Requires a non-empty array because it seeds with ranges[0]. For target 30 with [15,30],
     * [30,30], [24,24]: [15,30] scores 0, [30,30] also scores 0 and wins the tie as constant, and
     * [24,24] scores 6 and is skipped.
     */
    protected Range<Integer> chooseClosestFpsRange(Range<Integer>[] ranges, int targetFps) {
        Range<Integer> closestRange = ranges[0];
        int measure = distanceFromUpper(closestRange, targetFps);
        for (Range<Integer> range : ranges) {
            if (distanceFromUpper(range, targetFps) < measure ||
                    (distanceFromUpper(range, targetFps) == measure && isBetterFpsRange(range, closestRange))) {
                closestRange = range;
                measure = distanceFromUpper(range, targetFps);
            }
        }
        Logger3.debug(TAG, "Use closest FPS range [" + closestRange.getLower() + ","
                + closestRange.getUpper() + "] for " + targetFps);
        return closestRange;
    }
    /**
     * Compensation range in steps, or null before characteristics are known; getExposureValue and
     * getSensorOrientation read its bounds.
     */
    protected Range<Integer> getExposureRange() {//曝光补偿范围
        if (characteristics == null) {
            Logger3.error(TAG, "getCamera2ExpRange: mCharacteristics object not init");
            return null;
        } else {
            return characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        }
    }
    public float getMaxZoom() //最大缩放比例
    {
        return Float.min(maxZoom,10);//max zoom value is capped at 10x
    }

    public float getMinZoom()//最小缩放比例
    {
        return 1.0f;
    }
    /**
     * Mirrors the lens position into focusDistance while AF is not OFF and posts an adjust-focus
     * event only when the value changes, so the slider follows autofocus; with AF OFF,
     * setZoomRatio is the only writer.
     */
    protected CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            Float lensFocusDistance = result.get(CaptureResult.LENS_FOCUS_DISTANCE);  //对焦过程
            Integer crmAFMode = getFlashMode();   //对焦模式  CONTROL_AF_MODE_AUTO=1  CONTROL_AF_MODE_CONTINUOUS_VIDEO=3
            if (lensFocusDistance != null && crmAFMode != null && crmAFMode != CaptureRequest.CONTROL_AF_MODE_OFF) {
                // Converts the reported lens distance into slider units, floored at 0: a minimum
                // of 10 with the lens at 2.5 gives 7.5, and a lens reading above the minimum gives
                // 0.
                float hardwareFocus = Math.max(getCurrentZoom() - lensFocusDistance, 0);
                if (focusDistance != hardwareFocus) {
                    focusDistance = hardwareFocus;

                    EventBus eventBus = EventBusHelper.getInstance().getBus();
                    if (eventBus != null) {
                        eventBus.post(new AdjustEvent(SliderMenuMessageType.MESSAGE_TYPE_ADJUST_FOCUS, focusDistance));
                    }
                }
            }
        }
    };//对焦状态回调
    /**
     * Maps the user-facing type string to a profile only when the device lists it; null or empty
     * support, "hdr_off", an unlisted profile or an unknown string all give STANDARD.
     */
    protected long pickHdrProfile(Set<Long> supportedProfiles, String hdrType) {//  得到包含什么配置文件
        if (supportedProfiles == null || supportedProfiles.isEmpty()) {
            return DynamicRangeProfiles.STANDARD;
        }
        // map the user-facing HDR type to a supported profile.
        if ("hdr_off".equals(hdrType)) {  //hdr is off
            return DynamicRangeProfiles.STANDARD;
        }
        if ("hdr_hlg".equals(hdrType)) {//hdrhlg
            if (supportedProfiles.contains(DynamicRangeProfiles.HLG10)) {
                return DynamicRangeProfiles.HLG10;
            }
            return DynamicRangeProfiles.STANDARD;
        }
        if ("hdr_hdr10".equals(hdrType)) {//hdr10
            if (supportedProfiles.contains(DynamicRangeProfiles.HDR10)) {
                return DynamicRangeProfiles.HDR10;
            }
            return DynamicRangeProfiles.STANDARD;
        }
        if ("hdr_hdr10_plus".equals(hdrType)) {//hdr10 plus
            if (supportedProfiles.contains(DynamicRangeProfiles.HDR10_PLUS)) {
                return DynamicRangeProfiles.HDR10_PLUS;
            }
            return DynamicRangeProfiles.STANDARD;
        }
        return DynamicRangeProfiles.STANDARD;
    }
    /**
     * True only when HDR is requested, the platform is API 33 or later, and the resolved profile
     * is not STANDARD.
     */
    protected boolean isHdrActive() {
        return hdrEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && hdrProfile != DynamicRangeProfiles.STANDARD;
    }
    /**
     * Returns STANDARD unless HDR is enabled on API 33 or later with characteristics present and
     * the device lists a profile matching hdrMode; the result is stored in hdrProfile by
     * createCaptureSession.
     */
    protected long resolveDynamicRangeProfile() {
        if (!hdrEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || characteristics == null) {
            return DynamicRangeProfiles.STANDARD;
        }
        DynamicRangeProfiles dynamicRangeProfiles =
                characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES);
        if (dynamicRangeProfiles == null) {
            Logger3.debug(TAG, "resolveRequestedDynamicRangeProfile: no dynamic range profiles");
            return DynamicRangeProfiles.STANDARD;
        }
        Set<Long> supportedProfiles = dynamicRangeProfiles.getSupportedProfiles();
        if (supportedProfiles.isEmpty()) {
            return DynamicRangeProfiles.STANDARD;
        }
        // pickHdrProfile already returns STANDARD for an unsupported type, so the branch below
        // exists only to log that case.
        long profile = pickHdrProfile(supportedProfiles, hdrMode);
        if (profile != DynamicRangeProfiles.STANDARD) {
            return profile;
        }
        Logger3.debug(TAG, "resolveRequestedDynamicRangeProfile: unsupported hdrType=" + hdrMode
                + ", cameraId=" + cameraId);
        return DynamicRangeProfiles.STANDARD;
    }
    /**
     * Writes the chosen AE target fps range into requestBuilder without submitting it;
     * onConfigured calls it before the first build.
     */
    protected void applyFpsRange() {
        Range<Integer> choosedRange;
        // Clears the published range first, so describeFpsRange shows nothing while the choice is
        // made or if the method returns early.
        choosedRange = null;
        setTargetFpsRange(choosedRange);
        if (characteristics == null || requestBuilder == null) {
            Logger3.error(TAG, "setCamera2Fps: mCharacteristics object not init");

            return;
        }
        // 60 fps is applied as a fixed [60,60] range without checking the device's range list.
        if (frameRate == 60) {
            Range<Integer> fixedHighRate = new Range<>(60, 60);
            Logger3.debug(TAG, "Set high frame rate 60");
            setTargetFpsRange(fixedHighRate);
            requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fixedHighRate);
            return;
        }
        Logger3.debug(TAG, "setCamera2Fps: mFrameRate == " + frameRate);
        Range<Integer>[] frameRateRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

        if (frameRateRanges == null || frameRateRanges.length <= 0) {
            return;
        }
        for (Range<Integer> rate : frameRateRanges) {
            Logger3.debug(TAG, "Get camera FPS [" + rate.getLower() + "," + rate.getUpper() + "]");
        }

        // Find the fixed frame rate range, no exposure adjustment is needed.
        for (Range<Integer> rate : frameRateRanges) {
            if (frameRate == rate.getLower() && frameRate == rate.getUpper()) {
                Logger3.debug(TAG, "Found fixed fps range, use it");
                choosedRange = rate;
                break;
            }
        }


        if (choosedRange == null) {
            // A target of 50 without an exact [50,50] range is mapped to [60,60], again without
            // consulting the list; other targets go through chooseClosestFpsRange.
            if (frameRate == 50) {
                choosedRange = new Range<>(60, 60);
            } else {
                choosedRange = chooseClosestFpsRange(frameRateRanges, frameRate);
            }
        }
        Logger3.debug(TAG, "Set camera FPS [" + choosedRange.getLower() + "," + choosedRange.getUpper() + "]");
        setTargetFpsRange(choosedRange);
        requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, choosedRange);
    }
    public String describeFpsRange() {
        // Read once: the camera thread's applyFpsRange clears and sets the field while the screen
        // reads it.
        Range<Integer> range = fpsRange;
        if (range == null) {
            return "";
        }
        return "fpsRange=[" + range.getLower() + "," + range.getUpper() + "]";
    }
    /**
     * check whether currently camera supports image stabilization.
     * @return true if current camera supports image stabilization.
     */
    protected boolean supportsVideoStabilization() {

        if (characteristics == null) {

            return false;
        }
        int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);

        if (modes == null) {
            return false;
        }

        for (int mode : modes) {
            if (mode == CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_ON) {

                return true;
            }
        }

        return false;
    }
    /**
     * Callback when the camera is opened.
     * @param cameraId the camera id.
     */
    protected void onCameraOpened(String cameraId) {
    }
    /**
     * Callback is called when its connection is lost.
     * @param cameraId the camera id.
     */
    protected void onCameraDisconnected(String cameraId) {
    }
    /**
     * Callback is called when the opened camera reports an error.
     * @param cameraId the camera id.
     * @param error error code.
     */
    protected void onCameraError(String cameraId, int error) {
    }
    /**
     * Callback is called when a camera is closed.
     * @param cameraId the camera id.
     */
    protected void onCameraClosed(String cameraId) {
    }


    protected abstract boolean checkCameraId(String selectedCameraId);

    /**
     * Starts an asynchronous open and returns true once the request is handed to CameraManager;
     * the result arrives later through deviceCallback. It returns false when the id is rejected,
     * the lock times out or the open call throws.
     */
    public boolean openCamera(String selectedCameraId) {
        if (!checkCameraId(selectedCameraId)) {
            return false;
        }
        cameraId = selectedCameraId;

        Logger3.debug(TAG, "openCamera2: camera id = " + cameraId);

        boolean locked = false;
        try {
            // Waits up to 2.5 s for an earlier open or close to give back the permit; on timeout
            // the permit was never taken, so nothing is released.
            if (!cameraLock.tryAcquire(2500L, TimeUnit.MILLISECONDS)) {
                Logger3.error(TAG, "Time out waiting to lock camera opening.");
                return false;
            }
            locked = true;
            // Created only once per thread lifetime; the handler is published under stateLock
            // because the callbacks read it on the camera thread.
            if (cameraThread == null) {
                cameraThread = new HandlerThread("camera callback");
                cameraThread.start();
                synchronized (stateLock) {
                    cameraHandler = new Handler(cameraThread.getLooper(), message -> handleMessage(message));
                }
            }
            // cameraManager must already be set, for example by findCameraId; the permit stays
            // held until deviceCallback reports the outcome.
            cameraManager.openCamera(cameraId, deviceCallback, cameraHandler);
            return true;
        } catch (CameraAccessException | InterruptedException | SecurityException e) {
            Logger3.error(TAG, "openCamera2: " + e.getMessage());
            // Releases only when this call acquired the permit, so a failed tryAcquire does not
            // add an extra permit.
            if (locked) {
                cameraLock.release();
            }
        }
        return false;
    }
    /**
     * Returns the stored exposure compensation, not a camera id.
     */
    @Override
    public int getCameraId() {
        return exposureCompensation;
    }

    /**
     * Queries the supported hardware level of the given camera, -1 if unavailable.
     */
    @Override
    public int findCameraId(Context context, String cameraId) {
        // Obtains the manager lazily and keeps it in the field, where openCamera and the
        // availability helpers reuse it.
        if (cameraManager == null) {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
        if (cameraManager == null) {
            Logger3.debug(TAG, "isHardwareLevelSupported: This device doesn't support Camera2 API.");

            return -1;
        } else {
            CameraCharacteristics characteristics = null;
            try {
                characteristics = cameraManager.getCameraCharacteristics(cameraId);
            } catch (CameraAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (characteristics == null) {
                return -1;
            }
            // Also stored in hardwareLevel; the switch below only logs the known levels and the
            // value is returned unchanged.
            hardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            if (hardwareLevel == null) {
                Logger3.error(TAG, "can not get INFO_SUPPORTED_HARDWARE_LEVEL");
                return -1;
            }
            switch (hardwareLevel) {
                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
                    Logger3.warn(TAG, "hardware supported level:LEVEL_LIMITED");
                    break;
                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
                    Logger3.warn(TAG, "hardware supported level:LEVEL_FULL");
                    break;
                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:

                    Logger3.warn(TAG, "hardware supported level:LEVEL_LEGACY");
                    break;
                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3:

                    Logger3.warn(TAG, "hardware supported level:LEVEL_3");
                    break;
                default:
                    break;
            }

            return hardwareLevel;
        }

    }

    /**
     * Check whether zoom may switch between several back lenses.
     * @return true if wide angle is forced or several back lenses are known.
     */
    @Override
    public boolean isFlashSupported() {
        // Same test that clampZoom applies before it switches lenses, plus the wideAngleForced
        // override.
        return wideAngleForced || (cameraLenses.size() > 1 && !cameraLenses.get(0).isFrontFacing());
    }

    /**
     * Called from onOpened on the camera thread while holding stateLock; any failure is printed
     * and leaves no session, so cameraState stays 1 and all adjustments keep returning early.
     */
    protected void createCaptureSession() {
        try {
            hdrProfile = resolveDynamicRangeProfile();
            // A fresh builder drops earlier adjustments; onConfigured restores fps, 3A defaults
            // and the last white balance, but zoom, manual focus and exposure compensation are not
            // reapplied here.
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            if (supportsVideoStabilization()) {
                requestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                        CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
            }
            List<Surface> surfaces = createSurfaceList(requestBuilder);
            // The torch state at session start comes from the stored preference: 2 turns it on,
            // and any other value turns it off.
            if (flashAvailable) {
                if (uploadInfoSwitch == 2) {
                    requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                } else {
                    requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                }
            }
            if (needsCustomSession()) {
                return;
            }
            // Session state callbacks arrive on the camera thread through sessionCallback.
            cameraDevice.createCaptureSession(surfaces, sessionCallback, cameraHandler);
        } catch (CameraAccessException | UnsupportedOperationException | IllegalStateException
                | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean isOpen() {
        // True from onOpened until resetFocus, a disconnect or an error clears the device.
        return cameraDevice != null;
    }

    @Override
    public float getMaxZoomRatio() {
        if (characteristics == null) {

            Logger3.error(TAG, "getCamera2ExpRange: mCharacteristics object not init");
            return 0;
        } else {
            Rational controlAECompensationStep = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
            if (controlAECompensationStep == null) {
                return 0;
            } else {
                return controlAECompensationStep.floatValue();
            }
        }
    }

    @Override
    public float getMinZoomRatio() {
        return zoomRatio;
    }

    @Override
    public int getExposureValue() {
        Range<Integer> expRange = getExposureRange();
        return expRange == null ? 0 : expRange.getUpper();
    }

    @Override
    public int getSensorOrientation()
    {
        Range<Integer> expRange = getExposureRange();
        return expRange == null ? 0 : expRange.getLower();
    }

    @Override
    public float getCurrentZoom()//获得当前焦距
    {
        if (characteristics == null) {
            Logger3.error(TAG, "getFocusDistance: mCharacteristics object not init");
            return 0.0F;
        } else {
            Float minimumLensFocusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
            return minimumLensFocusDistance == null ? 0.0F : minimumLensFocusDistance;
        }
    }


    @Override
    public void setAutoExposureLock(boolean lock) {
        if (requestBuilder == null || captureSession == null) {
            Logger3.error(TAG, "setAutoFocusMode: mCaptureSession object not init");
            return;

        }
        if (lock) {
            requestBuilder.set(CaptureRequest.CONTROL_MODE,
                    CaptureRequest.CONTROL_MODE_AUTO);
            if (containsMode(characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES),
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            } else {
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            }
        } else {
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        }
        try {//会话发回请求捕获
            captureSession.setRepeatingRequest(requestBuilder.build(),
                    captureCallback,
                    cameraHandler);
        } catch (CameraAccessException e) {

            e.printStackTrace();
        }
    }
    @Override
    public boolean isAutoFocus() {
        return autoExposure;
    }
    @Override
    public boolean isTorchOn() {//是不是前置
        if (cameraManager == null) {
            Logger3.debug(TAG, "hasFrontCamera: This device doesn't support Camera2 API.");
            return false;
        } else {
            try {
                for (String id : cameraManager.getCameraIdList()) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                    int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                        return true;
                    }
                }
            } catch (CameraAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    public void setOrientation(int mode)
    {
        if (requestBuilder == null || captureSession == null) {

            Logger3.error(TAG, "setCamera2WBMode: camera session is null!");
            return;
        }
        // AWB off and the mode already set are ignored, so no request is
        // resubmitted.
        if (requestBuilder.get(CaptureRequest.CONTROL_AWB_MODE) == mode || mode == CaptureRequest.CONTROL_AWB_MODE_OFF) {

            Logger3.error(TAG, "setCamera2WBMode: mode has been set!" + mode);
            return;
        }
        Logger3.debug(TAG, "setCamera2WBMode: " + mode);
        requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE,  //白平衡
                mode);
        try {
            captureSession.setRepeatingRequest(requestBuilder.build(),
                    captureCallback,
                    cameraHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
    protected void setTargetFpsRange(Range<Integer> targetFpsRange) {
        this.fpsRange = targetFpsRange;
    }

    @Override
    public Integer getAfMode() {
        if (requestBuilder == null) {
            Logger3.error(TAG, "getSupportedWBModes: mCharacteristics object not init");

            return CaptureRequest.CONTROL_AWB_MODE_AUTO;

        }
        return requestBuilder.get(CaptureRequest.CONTROL_AWB_MODE);
    }




    @Override
    public void setFlashMode(int mode)  //曝光补偿
    {
        if (requestBuilder == null || captureSession == null) {

            Logger3.error(TAG, "setCamera2Exp: camera session is null!");
            return;
        }
        exposureCompensation = mode;
        requestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, mode);
        try {
            captureSession.setRepeatingRequest(requestBuilder.build(),
                    captureCallback,
                    cameraHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean setFocusArea(Rect rect) {
        if (captureSession == null || requestBuilder == null) {
            Logger3.error(TAG, "submitFocusAreaToCamera2: camera2 object not init");
            return false;
        }
         CameraCaptureSession.CaptureCallback focusCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                super.onCaptureCompleted(session, request, result);
                Integer currentAfState = result.get(CaptureResult.CONTROL_AF_STATE);  //AF controller state
                // Only state changes are acted on, because repeated frames report the same state
                // many times.
                if (currentAfState == null || lastAfState == currentAfState) {
                    return;
                }
                Logger3.debug(TAG, "submitFocusAreaToCamera2: onCaptureCompleted state = " + currentAfState);
                lastAfState = currentAfState;
                // These four states mean the scan finished, whether locked or passively settled,
                // so the next step is restoring continuous AF.
                if (currentAfState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                        || currentAfState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
                        || currentAfState == CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED
                        || currentAfState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) {

                    // Removing first leaves at most one restore message queued, however many
                    // callbacks report a settled state.
                    cameraHandler.removeMessages(MSG_SET_AUTOFOCUS_AFTER_SET_FOCUS_DISTANCE);
                    cameraHandler.sendEmptyMessage(MSG_SET_AUTOFOCUS_AFTER_SET_FOCUS_DISTANCE);
                }
            }
        };
        try {
            // Integer scale from view to sensor: a 4000x3000 active area over a 1920x1080 view
            // gives cropW = 2 and cropH = 2, so a rect of (100,100,300,300) maps to
            // (200,200,600,600).
            int cropW = activeArraySize.width() / AppSettings.previewViewWidth;
            int cropH = activeArraySize.height() / AppSettings.previewViewHeight;


            // At ROTATION_270 both axes are mirrored: in a 1920-wide view, a tap with right = 300
            // yields left = 2*(1920-300) = 3240.
            boolean reverse = CameraState.displayRotation == Surface.ROTATION_270;
            Rect fixedRect = new Rect();
            if(reverse){
                fixedRect.left = cropW*(AppSettings.previewViewWidth-rect.right);
                fixedRect.top = cropH*(AppSettings.previewViewHeight-rect.bottom);
                fixedRect.right = cropW*(AppSettings.previewViewWidth-rect.left);
                fixedRect.bottom = cropH*(AppSettings.previewViewHeight-rect.top);
            }else{
                fixedRect.left = cropW*rect.left;
                fixedRect.top = cropH*rect.top;
                fixedRect.right = cropW*rect.right;
                fixedRect.bottom = cropH*rect.bottom;
            }
            // AF AUTO is set so the START trigger below runs a single scan rather than a
            // continuous one.
            requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            final MeteringRectangle focusArea = new MeteringRectangle(
                    fixedRect,
                    MeteringRectangle.METERING_WEIGHT_MAX);

            // Regions are written only when the device accepts at least one, because the setting
            // depends on the device's maximum region count.
            if (supportsAfRegions()) {
                requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{focusArea});
            }
            if (supportsAeRegions()) {// 测光区域
                requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{focusArea});
            }
            // The repeating request is built with IDLE before START is set, so the trigger is sent
            // only once, by the single capture below.
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);

            try {
                captureSession.setRepeatingRequest(requestBuilder.build(), focusCallback, cameraHandler);
            } catch (IllegalStateException | CameraAccessException e) {
                e.printStackTrace();
            }
            // 发送触发信号来启动对焦过程
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CaptureRequest.CONTROL_AF_TRIGGER_START);

            // A failure here is logged; the method still returns true.
            captureSession.capture(requestBuilder.build(), null, cameraHandler);
        } catch (CameraAccessException | IllegalArgumentException e) {
            Logger3.error(TAG, "submitFocusAreaToCamera2: " + e.getMessage());
        }
        return true;
    }

    @Override
    public float getZoomRatio() {
        return focusDistance;
    }
    @Override
    public void setZoomRatio(float distance)
    {
        if (captureSession == null || requestBuilder == null) {
            Logger3.error(TAG, "setFocusDistance: camera session is null!");
            return;
        }
        focusDistance = distance;
        Logger3.debug(TAG, "setFocusDistance: distance = " + distance);
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_OFF);
        requestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, getCurrentZoom() - distance);

        try {
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, cameraHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
    @Override
    public Integer getFlashMode() {
        if (requestBuilder == null) {

            Logger3.error(TAG, "getCurrentFocusMode: mPreviewRequestBuilder object not init");
            return null;

        }
        return requestBuilder.get(CaptureRequest.CONTROL_AF_MODE);
    }

    @Override
    public void setTorchEnabled(boolean enabled) {//auto expose
        exposureCompensation = 0;
        autoExposure = enabled;
        Logger3.debug(TAG, "setCameraAutoExpMode: auto = " + enabled);
    }

    @Override
    public void resetFocus() {
        try {
            cameraLock.acquire();
            synchronized (stateLock) {
                cameraState = 0;
                if (this.captureSession != null) {
                    captureSession.close();
                    captureSession = null;
                    Logger3.debug(TAG, "close capture session succeed!");
                }
                if (this.cameraDevice != null) {
                    String openedCameraId = this.cameraDevice.getId();
                    cameraDevice.close();
                    cameraDevice = null;
                    // The hook runs inside stateLock with the id captured before close.
                    onCameraClosed(openedCameraId);
                    Logger3.debug(TAG, "close camera device succeed!");
                }
                if (this.imageReader != null) {
                    imageReader.close();
                    imageReader = null;
                    Logger3.debug(TAG, "close image reader succeed!");
                }
            }
            // Runs before stopCameraThread, while cameraHandler is still set, because the
            // unregister helper checks it.
            unregisterAvailabilityCallback();
            stopCameraThread();
        } catch (Exception e) {
            Logger3.error(TAG, "Interrupted while trying to lock camera closing. error = " + e.getMessage());
        } finally {
            cameraLock.release();
        }
    }
    /**
     * quitSafely lets messages that are already due run, drops delayed ones such as a pending
     * reopenTask, then joins; if interrupted, the thread and handler fields stay set.
     */
    public void stopCameraThread() {
        if (cameraThread != null) {
            cameraThread.quitSafely();
            try {
                cameraThread.join();
                cameraThread = null;
                synchronized (stateLock) {
                    cameraHandler = null;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes default 3A settings into the given builder without submitting it: continuous-video AF
     * when listed, otherwise AUTO (or none for fixed focus), AE ON, and AWB AUTO.
     */
    protected void setup3AControls(CaptureRequest.Builder requestBuilder) {
        requestBuilder.set(CaptureRequest.CONTROL_MODE,
                CaptureRequest.CONTROL_MODE_AUTO);
        Float minFocusDist =
                characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        // noAfRun=true 不对焦
        // If MINIMUM_FOCUS_DISTANCE is 0, lens is fixed-focus and we need to skip the AF run.
        noAfRun = (minFocusDist == null || minFocusDist == 0);
        Logger3.debug(TAG, "setup3AControlsLocked: mNoAFRun flag is  " + noAfRun + ", minFocusDist = " + minFocusDist);
        if (!noAfRun) {
            // If there is a "continuous video" mode available, use it, otherwise default to AUTO.
            if (containsMode(
                    characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES),
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            } else {
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_AUTO);
            }
        }

        if (containsMode(
                characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES),
                CaptureRequest.CONTROL_AE_MODE_ON)) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        }
        if (containsMode(
                characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES),
                CaptureRequest.CONTROL_AWB_MODE_AUTO)) {
            // Forcing AWB AUTO here is why onConfigured replays the remembered white balance
            // afterwards.
            requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
        }
    }
    /**
     * Applies the zoom and returns the slider level derived from it.
     */
    @Override
    public float clampZoom(float zoomMax, float zoomMin, float zoomValue) {
        float level;
        this.zoomRatio = zoomValue;
        if (isFlashSupported()){
            if(zoomValue < 1){
                level = (zoomValue - 0.5f) * 80f / 0.5f + 100f;
            }else {
                level = 80f * zoomValue + 100f;
            }
        }else{
            level = (zoomValue - zoomMin) * 392f / (zoomMax - zoomMin) + 100f;

        }

        // Without a session the zoom is only remembered in zoomRatio, which onConfigured posts
        // after the next session starts.
        if(captureSession == null || characteristics == null || requestBuilder == null){
            Logger3.error(TAG, "setCameraZoom: camera2 object not init");
            return level ;
        }
        // Values at or below 0, or above maxZoom, skip the zoom keys, but the request is still
        // resubmitted below.
        if (zoomValue > 0 && zoomValue <= maxZoom ) {
            if(cameraLenses.size() > 1 && !cameraLenses.get(0).isFrontFacing()) {
                // Fallback object when no listed lens matches cameraId; it counts as not wide, so
                // a zoom below 1 reopens lens 0. If several lenses match, the last match wins.
                CameraLensInfo currentLens = new CameraLensInfo();
                for (CameraLensInfo lens : cameraLenses) {
                    if (lens.getCameraId().equals(cameraId)) {
                        currentLens = lens;
                    }
                }
                Logger3.debug(TAG, "setCameraZoom: before convert zoom = " + zoomValue + ", cameraLensInfo = " + currentLens.toString());
                if (zoomValue < 1) {
                    // Below 1 the value is rescaled for the wide lens, so 0.5 becomes 1.0 and 0.75
                    // becomes 1.5.
                    zoomValue = (float) (zoomValue / 0.5);
                    if (!currentLens.isWideAngle()) {
                        zoomPending = true;
                        Logger3.debug(TAG, "setCameraZoom: restart camera to open wide-angle camera!");
                        // The session is gone after the reset, so the method returns without
                        // resubmitting; the reopened session posts zoomRatio through zoomPending.
                        resetFocus();
                        openCamera(cameraLenses.get(0).getCameraId());
                        return level ;
                    }
                } else {
                    if (currentLens.isWideAngle()) {
                        zoomPending = true;
                        Logger3.debug(TAG, "setCameraZoom: restart camera to open non-wide-angle camera!");
                        resetFocus();
                        openCamera(cameraLenses.get(1).getCameraId());
                        return level ;
                    }
                }
            }

            // API 30 and later use CONTROL_ZOOM_RATIO clamped to the device range, except on one
            // named manufacturer; older APIs and that manufacturer use a centred crop region
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&  !Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                Range<Float> zoomRatioRange = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
                if (Float.compare(zoomValue, zoomRatioRange.getLower()) < 0) {
                    zoomValue = zoomRatioRange.getLower();
                } else if (Float.compare(zoomValue, zoomRatioRange.getUpper()) > 0) {
                    zoomValue = zoomRatioRange.getUpper();
                }
                Logger3.debug(TAG, "setCameraZoom: zoom range = " + zoomRatioRange.toString() + ", after convert zoom = "
                        + zoomValue + ", maxDigitalZoom = " + maxZoom);
                requestBuilder.set(CaptureRequest.CONTROL_ZOOM_RATIO, zoomValue);
            } else {
                // Centred crop: a 4000x3000 active area at zoom 2 gives a 2000x1500 crop at left
                // 1000, top 750, i.e. the rect (1000,750,3000,2250).
                int cropSizeX = (int) Math.floor(activeArraySize.width() / zoomValue);
                int cropLeft = (activeArraySize.width() - cropSizeX) / 2;
                int cropSizeY = (int) Math.floor(activeArraySize.height() / zoomValue);
                int cropTop = (activeArraySize.height() - cropSizeY) / 2;
                Rect cropRegion = new Rect(cropLeft, cropTop,
                        cropSizeX + cropLeft, cropSizeY + cropTop);
                Logger3.debug(TAG, String.format("crop region(left=%d, top=%d, right=%d, bottom=%d) zoom(%.2f)",
                        cropRegion.left, cropRegion.top,
                        cropRegion.right, cropRegion.bottom, zoomValue));
                requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
            }
        }
        try {
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, cameraHandler);
        } catch (CameraAccessException e) {

            e.printStackTrace();
        }
        return level ;
    }

    @Override
    public List<Integer> getSupportedFps() {//查询可用白平衡模式
        if (characteristics == null) {
            Logger3.error(TAG, "getSupportedWBModes: mCharacteristics object not init");
            return null;
        } else {
            int[] availableWhiteBalance = characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
            if (availableWhiteBalance == null || availableWhiteBalance.length == 0) {
                return null;
            }
            List<Integer> wbModeList = new ArrayList<>();
            for (int i : availableWhiteBalance) {
                if (i != CaptureRequest.CONTROL_AWB_MODE_OFF) {
                    wbModeList.add(i);
                }
            }
            return wbModeList;
        }
    }

    ///////////////////////////////Inner Class
    public class CameraLensInfo {
        /**
         * Plain holder for one lens, filled through its setters; as an inner class, each instance
         * is tied to an enclosing collector.
         */
        String cameraId;
        boolean frontFacing;
        /**
         * Decides whether clampZoom has to switch lenses when zoom crosses 1.
         */
        boolean wideAngle;
        /**
         * The field-of-view values feed only fpsRangeComparator's area product in the shown code.
         */
        float fovHorizontal;
        float fovVertical;

        public String getCameraId() {
            return cameraId;
        }
        public float getFovHorizontal() {
            return fovHorizontal;
        }

        public float getFovVertical() {
            return fovVertical;
        }

        public boolean isFrontFacing() {
            return frontFacing;
        }

        public boolean isWideAngle() {
            return wideAngle;
        }
        public void setCameraId(String cameraId) {
            this.cameraId = cameraId;
        }

        public void setFovHorizontal(float fovHorizontal) {
            this.fovHorizontal = fovHorizontal;
        }

        public void setFovVertical(float fovVertical) {
            this.fovVertical = fovVertical;
        }

        public void setFrontFacing(boolean frontFacing) {
            this.frontFacing = frontFacing;
        }
        public void setWideAngle(boolean wideAngle) {
            this.wideAngle = wideAngle;
        }

        @Override
        public String toString() {
            return "CameraLensInfo{" +
                    "cameraId='" + cameraId + '\'' +
                    ", isFrontFacing=" + frontFacing +
                    ", supportWideAngle=" + wideAngle +
                    ", fovHorizontal=" + fovHorizontal +
                    ", fovVertical=" + fovVertical +
                    '}';
        }
    }

    /**
     * Torch control: FLASH_TORCH turns the torch on, and any other value turns the flash off. It
     * does nothing when there is no session, no builder, or no flash unit.
     */
    @Override
    public void setFocusMode(int mode) {  //闪光灯模式
        if (captureSession == null || requestBuilder == null || !flashAvailable) {
            Logger3.error(TAG, "set_flashlight: Camera2 object not init or not support flash");
            return;
        }
        // FLASH_TORCH turns the torch on. Every other value turns the flash off.
        if (mode == FLASH_TORCH) {
            requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        } else {
            requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        }
        try {
            captureSession.setRepeatingRequest(requestBuilder.build(),
                    captureCallback,
                    cameraHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
    protected CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            Logger3.error(TAG, "onConfigureFailed: Failed to configure camera, hdr profile=" + hdrProfile);
        }

        @Override
        public void onConfigured(CameraCaptureSession session) {
            synchronized (stateLock) {
                // If the device was closed while configuration ran, the new session is not kept.
                if (cameraDevice == null) {
                    return;
                }
                try {
                    // fps and 3A are written into the builder before its first build, so the
                    // initial preview request already carries them.
                    applyFpsRange();  // 设置fps
                    setup3AControls(requestBuilder);  //配置规格

                    CaptureRequest previewRequest = requestBuilder.build();  //配置视频流
                    session.setRepeatingRequest(
                            previewRequest, //预览流
                            captureCallback,
                            cameraHandler);
                    cameraState = 2;  //记录摄像头状态 已在预览
                } catch (CameraAccessException | IllegalStateException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // Stored even if the repeating request threw; it must be set before setOrientation
                // below, which returns early on a null session.
                captureSession = session;
                // -1 means no white balance is remembered; setOrientation also skips a mode equal
                // to the current one or OFF.
                if (CameraController2.lastWhiteBalance != -1)
                {
                    setOrientation(CameraController2.lastWhiteBalance);
                }

                EventBus eventBus = EventBusHelper.getInstance().getBus();
                // After a lens switch or reopen the zoom value is re-posted; otherwise the
                // show-menu event is posted for a first open.
                if (zoomPending) {
                    if (eventBus != null) {
                        eventBus.post(new AdjustEvent(SliderMenuMessageType.MESSAGE_TYPE_ADJUST_ZOOM, zoomRatio));
                    }
                } else {
                    if (eventBus != null) {
                        eventBus.post(SliderMenuMessageType.MESSAGE_TYPE_SHOW_MENU);
                    }
                }
                // Cleared on every configured session, so a zoom re-post happens only once per
                // reopen.
                zoomPending = false;
            }
        }
    };
}
