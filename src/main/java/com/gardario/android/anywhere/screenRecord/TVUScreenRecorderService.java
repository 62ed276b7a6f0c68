/*
 * Foreground service that turns a screen-capture permission into a media projection and a virtual
 * display drawing into a SurfaceProvider's surface, plus audio capture from Android Q.
 * onStartCommand sets these up in order: foreground notification, projection, surface, display,
 * and then startCapture, which attaches the surface. Clients use the binder to start, stop or
 * resize capture. The static capturing flag is shared by all instances and can be read without
 * binding.
 */
package com.gardario.android.anywhere.screenRecord;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.ScreenAudioCapture;
import com.android.vcamera.internal.ScreenRecordNotifier;
import com.android.vcamera.internal.VersionCheck;

public class TVUScreenRecorderService extends Service {

    private static final String TAG = "TVUScreenService";
    /**
     * 捕获尺寸
     */
    private int width = 1920;
    private int height = 1080;
    /**
     * 真正的屏幕尺寸
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Static, so it outlives any single service instance; both the binder and the static
     * isCapturing report it.
     */
    private static boolean capturing;
    /**
     * 前台通知
     */
    private ScreenRecordNotifier foregroundNotification;
    /**
     * 投影管理器
     */
    private MediaProjectionManager projectionManager;
    /**
     * 投影
     */
    private MediaProjection mediaProjection;
    /**
     * 虚拟显示
     */
    private VirtualDisplay virtualDisplay;
    /**
     * 回调Surface
     */
    private Surface surface;
    /**
     * Surface提供者
     */
    private SurfaceProvider surfaceProvider;

    private ScreenAudioCapture recordingHelper;

    private IBinder binder = new ScreenRecorderBinder();

    public class ScreenRecorderBinder extends Binder {
        public void startCapture() {
            TVUScreenRecorderService.this.startCapture();
        }

        public void stopCapture() {
            TVUScreenRecorderService.this.stopCapture();
        }

        public void resize(int w, int h) {
            TVUScreenRecorderService.this.resizeVirtualDisplay(w, h);
        }

        public boolean isCapturing() {
            return capturing;
        }
    }

    private MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            Logger4.debug(TAG, "onStop: ");
            // When the system stops the projection, teardown runs at once. The later system
            // onDestroy then finds every resource already null and capture already stopped.
            TVUScreenRecorderService.this.onDestroy();
            TVUScreenRecorderService.this.stopSelf();
        }
    };

    /**
     * Set during a resize so that the stop and start inside it post no SCREEN_RECORD_STOP or
     * SCREEN_RECORD_START events.
     */
    private boolean resizing;

    /**
     * 调整大小
     */
    private void resizeVirtualDisplay(int w, int h) {
        if (virtualDisplay != null) {
            // Also runs at an unchanged size when capture is stopped, which restarts capture.
            if (width != w || height != h || !isCapturing()) {
                resizing = true;
                width = w;
                height = h;
                // The order matters. The display is detached before the old provider is released,
                // and the new surface exists before the display is resized; startCapture then
                // reattaches it. Density 1 matches createVirtualDisplay.
                virtualDisplay.setSurface(null);
                stopCapture();
                prepareSurface();
                virtualDisplay.resize(w, h, 1);
                startCapture();
                resizing = false;
            }
        }
    }

    /**
     * 启动录屏捕获
     */
    private void startCapture() {
        if (!capturing) {
            Logger4.debug(TAG, "startCapture: ");
            capturing = true;
            AnalyticsEventMapper.getInstance().onButtonClick("OpenShareScreenRecord");
            if (virtualDisplay != null) {
                // The virtual display is created without a surface, so frames reach the provider
                // only from this point on.
                virtualDisplay.setSurface(surface);
            }
            if (recordingHelper != null) {
                recordingHelper.startCapture();
            }
            if (EventBusHelper.getInstance().getBus() != null && !resizing) {
                EventBusHelper.getInstance().getBus().post(ScreenRecordEvent.SCREEN_RECORD_START);
            }
        }
    }

    /**
     * 停止录屏捕获
     */
    private void stopCapture() {
        if (capturing) {
            Logger4.debug(TAG, "stopCapture: ");
            AnalyticsEventMapper.getInstance().onButtonClick("CloseShareScreenRecord");
            if (virtualDisplay != null) {
                // Detaching the surface stops frames reaching the provider, while the provider
                // itself stays open.
                virtualDisplay.setSurface(null);
            }
            if (recordingHelper != null) {
                recordingHelper.stopCapture();
            }
            capturing = false;
            if (EventBusHelper.getInstance().getBus() != null && !resizing) {
                EventBusHelper.getInstance().getBus().post(ScreenRecordEvent.SCREEN_RECORD_STOP);
            }
        }
    }

    private void prepareSurface() {
        // The same provider is reused after release; because release clears its reader,
        // createSurface rebuilds it at the current width and height.
        if (surfaceProvider != null) {
            surfaceProvider.release();
        } else {
            surfaceProvider = new ImageReaderSurfaceProvider();
        }
        surface = surfaceProvider.createSurface(new SurfaceProvider.SurfaceConfig(this,
                screenWidth, screenHeight, width, height));
    }

    private void createVirtualDisplay(MediaProjection projection) {
        Logger4.debug(TAG, "createVirtualDisplay: ");
        if (virtualDisplay != null) {
            virtualDisplay.setSurface(null);
            virtualDisplay.release();
            virtualDisplay = null;
        }
        // Any earlier display is released first. The new one uses density 1 and the public flag,
        // and has no surface, callback or handler.
        virtualDisplay = projection.createVirtualDisplay(
                "ScreenRecorder-display0",
                width,
                height,
                1,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                null,
                null,
                null);
    }


    public static boolean isCapturing() {
        return capturing;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        projectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        foregroundNotification = new ScreenRecordNotifier(this);
    }

    @Override
    public void onDestroy() {
        Logger4.debug(TAG, "onDestroy: ");
        stopCapture();
        if (virtualDisplay != null) {
            virtualDisplay.setSurface(null);
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            // The callback is unregistered before stop, so stopping the projection does not
            // re-enter onDestroy through onStop.
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (surfaceProvider != null) {
            surfaceProvider.release();
            surfaceProvider = null;
        }
        if (recordingHelper != null) {
            recordingHelper.stopCapture();
            recordingHelper = null;
        }
        surface = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes when the system restarts the service after killing it, since the
        // default return value below is START_STICKY. With no permission data, the service just
        // stops.
        if (intent == null) {
            Logger4.error(TAG, "onStartCommand: intent is null.");
            stopSelf();
            return START_NOT_STICKY;
        }
        // From Android Q, the service enters the foreground with the media-projection type before
        // the projection is requested; if that fails, the service stops instead.
        if (VersionCheck.isAndroidQOrLater()) {
            try {
                startForeground(foregroundNotification.getNotificationId(),
                        foregroundNotification.getNotification(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            } catch (Exception e) {
                Logger4.error(TAG, "startForeground failed: " + e.getMessage());
                stopSelf();
                return START_NOT_STICKY;
            }
        } else {
            startForeground(foregroundNotification.getNotificationId(), foregroundNotification.getNotification());
        }
        // Missing extras fall back to code -1, a 1920x1080 capture and a 0x0 screen size.
        int resultCode = intent.getIntExtra("code", -1);
        Intent data = intent.getParcelableExtra("data");
        width = intent.getIntExtra("width", 1920);
        height = intent.getIntExtra("height", 1080);
        screenWidth = intent.getIntExtra("screen_width", 0);
        screenHeight = intent.getIntExtra("screen_height", 0);
        MediaProjection mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        if (mediaProjection == null) {
            Logger4.error(TAG, "onStartCommand: get media projection failed.");
            stopSelf();
            return START_NOT_STICKY;
        }
        // A repeated start stops the running capture and the previous projection, unregistering
        // its callback first so that its onStop does not tear down the service.
        stopCapture();
        if (this.mediaProjection != null) {
            this.mediaProjection.unregisterCallback(projectionCallback);
            this.mediaProjection.stop();
        }
        this.mediaProjection = mediaProjection;
        mediaProjection.registerCallback(projectionCallback, new Handler());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Audio capture is built on the new projection only from Android Q; below Q,
            // recordingHelper stays null.
            recordingHelper = new ScreenAudioCapture(mediaProjection);
        }
        prepareSurface();
        createVirtualDisplay(mediaProjection);
        startCapture();

        return super.onStartCommand(intent, flags, startId);
    }
}
