/*
 * Drives screen sharing from an activity. start asks the user for screen-capture permission unless
 * a bound service is already capturing. The activity must pass its result to onActivityResult,
 * which binds to and starts TVUScreenRecorderService with the permission data and sizes as extras.
 * Once connected, the stored binder lets resize, stopCapture and unbindAndStop reach the service;
 * each of these does nothing while no binder is held.
 */
package com.gardario.android.anywhere.screenRecord;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.vcamera.internal.BaseUtils;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.PopMessageView;

public class MediaProjectionHelper {

    public static final int REQUEST_CODE = 511;
    private static final String TAG = "TVUMediaProjection";
    /**
     * Physical display size including system bars, read once in the constructor and passed
     * unchanged to the service for cropping.
     */
    private final int screenWidth;
    private final int screenHeight;
    private final Activity activity;
    /**
     * Capture size sent with the next permission result; it stays 1920x1080 unless setCaptureSize
     * is called before then.
     */
    private int width = 1920;
    private int height = 1080;
    private Intent serviceIntent;
    private TVUScreenRecorderService.ScreenRecorderBinder binder;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onBindingDied(ComponentName name) {
            Logger4.error(TAG, "onBindingDied: ");
            binder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger4.error(TAG, "onServiceConnected: ");
            try {
                // A binder of another type fails the cast; the error is only logged and binder
                // keeps its previous value.
                binder = (TVUScreenRecorderService.ScreenRecorderBinder) service;
            } catch (Exception e) {
                Logger4.error(TAG, "onServiceConnected: wrong binder!");
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger4.error(TAG, "onServiceDisconnected: ");
            binder = null;
        }
    };

    public MediaProjectionHelper(@NonNull Activity activity) {
        this.activity = activity;
        Point point = new Point();
        Display display;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display = activity.getDisplay();
        } else {
            display = activity.getWindowManager().getDefaultDisplay();
        }
        display.getRealSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
    }

    private void requestCapturePermission() {
        Context appContext = activity.getApplicationContext();
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) appContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        activity.startActivityForResult(captureIntent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The permission result is forwarded as extras because the service turns it into
                // the media projection.
                serviceIntent = new Intent(activity, TVUScreenRecorderService.class);
                serviceIntent.putExtra("code", resultCode);
                serviceIntent.putExtra("data", data);
                serviceIntent.putExtra("width", width);
                serviceIntent.putExtra("height", height);
                serviceIntent.putExtra("screen_width", screenWidth);
                serviceIntent.putExtra("screen_height", screenHeight);
                // Binding delivers the binder used by the other methods, while starting the
                // service keeps it running beyond the binding.
                activity.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    activity.startForegroundService(serviceIntent);
                else
                    activity.startService(serviceIntent);
            } else {
                Logger4.error(TAG, "onActivityResult: user cancel.");
                // A denied or cancelled request is reported as SCREEN_RECORD_PERMISSION_DENIED,
                // but only when an event bus exists.
                if (EventBusHelper.getInstance().getBus() != null) {
                    EventBusHelper.getInstance().getBus().post(ScreenRecordEvent.SCREEN_RECORD_PERMISSION_DENIED);
                }
            }
        }
    }

    /**
     * 反绑定并停止服务
     */
    public void unbindAndStop() {
        // Relies on the connection and the intent set in onActivityResult; clearing binder turns
        // later resize and stop calls into no-ops.
        if (binder != null) {
            activity.unbindService(connection);
            activity.stopService(serviceIntent);
            binder = null;
        }
    }

    /**
     * 服务重置尺寸
     */
    public void resize(int w, int h) {
        if (binder != null) {
            binder.resize(w, h);
        }
    }

    /**
     * 设置捕获尺寸
     */
    public void setCaptureSize(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * 启动
     */
    public void start() {
        // When running on WSA, sharing is refused with a sticky popup message and no permission is
        // requested.
        if (AppSettings.runningOnWsa) {
            if (EventBusHelper.getInstance().getBus() != null) {
                String str = BaseUtils.getApplication().getString(R.string.str_share_screen_not_available_wsa);
                EventBusHelper.getInstance().getBus().postSticky(new PopMessageView.MessageBean2(str));
            }
            return;
        }
        // A connected service that is already capturing is told to start again; in every other
        // case, including before any binding, the permission flow starts over.
        if (binder != null && binder.isCapturing()) {
            binder.startCapture();
        } else {
            requestCapturePermission();
        }
    }

    /**
     * 停止捕获
     */
    public void stopCapture(boolean isInEditor) {
        if (binder != null) {
            binder.stopCapture();
            // In the editor, the service stays bound with capture stopped, and resize can still
            // reach it and restart capture; otherwise the service is unbound and stopped.
            if (!isInEditor) {
                unbindAndStop();
            }
        }
    }
}
