package com.gardario.android.anywhere;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.vcamera.internal.AudioRecorder;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.ConnectionState;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.PartyLineRequest;
import com.android.vcamera.internal.ProgressHost;
import com.android.vcamera.internal.StreamSettings;
import com.android.vcamera.internal.TemperatureMonitor;
import com.android.vcamera.internal.VideoRecorder;
import com.gardario.android.anywhere.agora.PartylineView;
import com.gardario.android.anywhere.component.PopMessageView;
import com.gardario.android.anywhere.component.TvuGLSurfaceView;
import com.gardario.android.anywhere.login.LoginApi;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.MediaStreamFragment;
import com.gardario.android.anywhere.nativeCapRenderEncMode.view.AutoFitTextureView;
import com.gardario.android.anywhere.screenRecord.MediaProjectionHelper;
import com.gardario.android.anywhere.screenRecord.ScreenRecordEvent;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;
import com.gardario.android.engine.TVUEngine;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the two recorder screens, RecorderActivity (new theme) and OldRecorderActivity (old
 * theme). It keeps the encoder, crop and preview sizes that other classes read statically, the
 * state both screens share, screen recording, and the hooks each screen fills in.
 */
public abstract class BaseRecorderActivity extends AppCompatActivity implements ProgressHost {

    /**
     * Encoder output size. Each screen's loadConfig sets it from the resolution setting; 1280x720
     * is also what loadConfig falls back to.
     */
    public static int videoWidth = 1280;
    public static int videoHeight = 720;
    /**
     * Encoder frame rate.
     */
    public static int frameRate = 30;
    /**
     * Size of the crop window, in encoder pixels.
     */
    public static int cropWidth = 1280;
    public static int cropHeight = 720;
    /**
     * Size of the preview area.
     */
    public static int previewWidth;
    public static int previewHeight;
    /**
     * Preview size laid out while the preview is shown beside the return video.
     */
    public static final int PREVIEW_WIDTH = 1280;
    public static final int PREVIEW_HEIGHT = 720;
    /**
     * System bar and display cutout insets of the window, or null before the first inset pass.
     * Views subtract them from their position in the window.
     */
    public static Insets windowInsets;

    /**
     * Read by AutoPanManager to map tracking results onto the preview.
     */
    public TvuGLSurfaceView tvuGLSurfaceView;
    /**
     * The preview of native capture mode, when a screen uses one.
     */
    protected AutoFitTextureView autoFitTextureView;
    /**
     * The camera encoder while the screen records or streams.
     */
    protected VideoRecorder videoRecorder;

    /**
     * The application: loads and applies the configuration, starts and releases the app-wide
     * services, and keeps the play and source state.
     */
    protected TVUApplication appSettings;
    protected Handler handler;
    protected FrameLayout rootLayout;
    /**
     * Created here; each screen adds it to its rootLayout.
     */
    protected PopMessageView popMessageView;
    protected PartylineView partylineView;
    protected PartyLineRequest partyLineRequest;
    protected AudioRecorder audioRecorder;
    /**
     * The default preferences, where the settings screen keeps its values.
     */
    protected SharedPreferences preferences;
    /**
     * The CONFIGURATION preferences: server addresses and engine options.
     */
    protected SharedPreferences configPrefs;
    /**
     * Screen recording through MediaProjection.
     */
    protected MediaProjectionHelper screenRecorder;
    /**
     * Shows the device temperature; released when the screen goes away.
     */
    private TemperatureMonitor temperatureMonitor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSettings = (TVUApplication) getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        configPrefs = getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
        popMessageView = new PopMessageView(this, null);
        screenRecorder = new MediaProjectionHelper(this);
        // The push stream panel (MediaStreamFragment) takes its view holder from StreamSettings,
        // and its account sign-ins run through this screen.
        StreamSettings.getInstance().init(this);
        AccountManagerFactory.getInstance().attach(this);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new androidx.core.view.OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
                windowInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                ScreenStateHelper.sideInset = windowInsets.left + windowInsets.right;
                return ViewCompat.onApplyWindowInsets(view, insets);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSettings.activityState = 4;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSettings.activityState = 5;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (temperatureMonitor != null) {
            temperatureMonitor.release();
        }
        AccountManagerFactory.getInstance().release();
    }

    /**
     * The screen-capture permission comes back here (MediaProjectionHelper.REQUEST_CODE), and so
     * does the scanner that startScan opens (request 291) with the pairing token; the engine
     * describes it and the user accepts it in showTokenDialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        screenRecorder.onActivityResult(requestCode, resultCode, data);
        AccountManagerFactory.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 291 && resultCode == RESULT_OK && data != null) {
            String token = data.getStringExtra("SCAN_RESULT");
            // A scan the push-stream panel asked for (code format 1) names the device source to bind.
            if (data.getIntExtra("SCAN_RESULT_FORMAT", 0) == 1) {
                handlePushMessage(token);
                return;
            }
            byte[] info = new byte[2048];
            if (!TextUtils.isEmpty(token) && TVUEngine.getInstance().GetTokenInfo(token, info) == 2) {
                showTokenDialog(token, new String(info).trim());
            }
        }
    }

    protected abstract void showTokenDialog(String token, String descInfo);

    /**
     * Starts screen recording, or stops it while it runs. The screen's UI follows when the
     * recorder service reports the change.
     */
    public void toggleScreenRecord() {
        if (TVUScreenRecorderService.isCapturing()) {
            screenRecorder.stopCapture(false);
        } else {
            screenRecorder.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenRecordEvent(ScreenRecordEvent event) {
        switch (event) {
            case SCREEN_RECORD_START:
                startScreenRecordUi();
                break;
            case SCREEN_RECORD_STOP:
                onScreenRecordStop();
                break;
            default:
                break;
        }
    }

    /**
     * A message posted for the screen (sticky): shown on popMessageView and taken off the bus.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPopMessage(PopMessageView.MessageBean2 message) {
        EventBusHelper.getInstance().getBus().removeStickyEvent(message);
        popMessageView.showMessage(message.getMessage());
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public AudioRecorder getAudioRecorder() {
        return audioRecorder;
    }

    @Override
    public void dismissProgress() {
        onHideProgress();
    }

    public void onConnectionStateChanged(ConnectionState state) {
    }

    // Hooks each screen fills in. The base versions do nothing.

    /**
     * Screen recording has started.
     */
    protected void startScreenRecordUi() {
    }

    /**
     * Screen recording has stopped.
     */
    protected void onScreenRecordStop() {
    }

    /**
     * Animation for a clicked control, or null for none.
     */
    protected Animation createClickAnimation(View view) {
        return null;
    }

    protected void setAudioButtonVisible(boolean visible) {
    }

    protected void handlePushMessage(String message) {
    }

    /**
     * Removes the crop rectangle view.
     */
    protected void removeRvfContainer() {
    }

    protected void onReleaseResources() {
    }

    protected void shutdownExecutor() {
    }

    protected void loadConfig() {
    }

    protected void refreshLoginState() {
    }

    protected void changeLiveStatus(int liveStatus) {
    }

    protected void onRefreshViews() {
    }

    protected void onPreviewVisibilityChanged(boolean visible) {
    }

    /**
     * Live state change for the camera thread (message 41).
     */
    protected void postSwitchRequest(boolean enabled, int arg) {
    }

    /**
     * Preview mode change for the camera thread (message 30).
     */
    protected void postToggleRequest(boolean enabled, int arg) {
    }

    protected void onControlStateChanged(boolean enabled) {
    }

    protected void updateScanEnabled(boolean enabled) {
    }

    protected void dismissPopups() {
    }

    // Hooks both screens fill in. Other classes reach them through the base: the handheld gimbal,
    // the orientation listener, the external sources and the encoder.

    public abstract void onDeviceOrientationChanged(int lastRotation, int currentRotation);

    /**
     * Handheld gimbal keys: the front/rear key, wheel down, wheel up, the record key and the menu
     * key.
     */
    public abstract void onSwitchFrontRearCamera();

    public abstract void onStop2();

    public abstract void onPause2();

    public abstract void onResume2();

    public abstract void onHandheldSwitchMenu();

    public abstract void stopObjectTracking();

    /**
     * The picture comes from the phone camera again, or from a DJI or UVC camera.
     */
    public abstract void switchToNativeCameraView();

    public abstract void switchToThirdPartyCameraView();

    public abstract void onError(String message);

    public abstract void onStatusRefresh();

    public abstract void onPreviewReady();

    /**
     * Stops and starts the recorders again for the given source type.
     */
    public abstract void restartEncoder(int sourceType);

    /**
     * Goes from an external source back to the camera, or to the external source that is waiting.
     */
    public abstract void switchSource();

    public abstract void stopExternalSource();

    /**
     * Restarts capture with the source type the flags OR together: 1 picture-in-picture, 32
     * picture-by-picture, 128 picture-in-picture over the camera, 256 the camera under an effect;
     * none gives the camera alone.
     */
    public abstract void sendConfigureChange(Integer... flags);

    /**
     * Lays the preview view out for a width x height picture, on the screen's handler.
     */
    public abstract void postPreviewLayout(View view, int width, int height);

    public void onNoop() {
    }

    /**
     * The engine reports a configuration change as JSON.
     */
    public abstract void onConfigureChanged(String json);

    public abstract void switchToPartyline(View view);

    /**
     * Turns the controls of the screen on or off.
     */
    protected abstract void setControlsEnabled(boolean enabled);

    /**
     * The prompt that the picture shows the last frame of a source that sends nothing.
     */
    public abstract void showLastFramePrompt(boolean show);

    /**
     * Stops the encoder; the next start creates it again.
     */
    protected abstract void stopEncoder();

    // Source switches asked by the external source panel (ExternalSourceView).

    /**
     * Restarts capture for the given source type (see sendConfigureChange).
     */
    public void switchSourceType(int sourceType) {
        sendConfigureChange(sourceType);
    }

    /**
     * The camera is about to become the source again.
     */
    public void prepareSourceSwitch() {
        AppSettings.cameraSourceActive = true;
    }

    /**
     * Restarts capture on the camera alone.
     */
    public void restoreCameraSource() {
        sendConfigureChange();
    }

    /**
     * A local source takes the place of the camera.
     */
    public void resetSourceSwitch() {
        AppSettings.cameraSourceActive = false;
    }

    /**
     * A UVC camera was switched to and its picture is awaited; the last-frame prompt shows
     * meanwhile.
     */
    public void setUvcWaiting(boolean waiting) {
        showLastFramePrompt(waiting);
    }

    /**
     * The first frame of an external source or of the native camera arrived.
     */
    public void onFirstFrameReceived() {
    }

    public void onNativeFirstFrameReceived() {
    }

    /**
     * The voice isolation and stereo settings changed: the audio recorder takes them up.
     */
    public void applyAudioSettings() {
        if (audioRecorder != null) {
            audioRecorder.reinitAudioRecord();
        }
    }

    /**
     * The local preview: the texture view of native capture mode, else the GL surface.
     */
    public View getPreviewView() {
        if (GlobalConstant.nativeCaptureMode && autoFitTextureView != null) {
            return autoFitTextureView;
        }
        return tvuGLSurfaceView;
    }

    /**
     * Position of the preview view in its parent, in pixels.
     */
    public int getPreviewOffsetX() {
        return getPreviewView().getLeft();
    }

    public int getPreviewOffsetY() {
        return getPreviewView().getTop();
    }

    // Helpers both screens share.

    /**
     * Turns from the back camera to the front one or back, and restarts capture on it.
     */
    public void switchCamera(View view) {
        ChatSettingView.toggleCameraIndex();
        sendConfigureChange();
    }

    public void startLogin() {
        LoginApi.getInstance().openLoginPage(this, true);
    }

    public void showLoginDialog() {
        startLogin();
    }

    /**
     * The fragment that asks whether to sign out of the account.
     */
    public Fragment getLogoutFragment() {
        return new LogoutFragment();
    }

    /**
     * Opens the push stream panel over the preview.
     */
    public void onPpStreamClick() {
        ViewGroup container = findViewById(R.id.preview_field);
        container.removeView(popMessageView);
        getSupportFragmentManager().beginTransaction().add(R.id.preview_field,
                new MediaStreamFragment(), "push stream").commitNow();
        container.addView(popMessageView);
    }

    /**
     * Takes a picture from the camera (CameraController2.applyParameters asks for the snapshot).
     */
    public void takePicture() {
        CameraController2.getInstance().applyParameters();
    }

    protected void restartCamera() {
        sendConfigureChange();
    }

    protected void restartCamera(int sourceType) {
        sendConfigureChange(sourceType);
    }

    /**
     * Asks the encoder for a key frame; VideoRecorder.reset requests a sync frame.
     */
    protected void requestIFrame() {
        if (videoRecorder != null) {
            videoRecorder.reset();
        }
    }

    protected void stopCamera() {
        CameraController2.getInstance().closeCamera();
        AppSettings.cameraStatus = 0;
    }

    protected void applyCameraId(String cameraId) {
        ChatSettingView.setCurrent_camera_index(Integer.parseInt(cameraId));
    }

    /**
     * The return video started: the controls stay off while it plays.
     */
    protected void onRvfStarted() {
        AppSettings.rvfActive = true;
        onHideProgress();
        setControlsEnabled(false);
    }

    protected void onRvfStopped() {
        AppSettings.rvfActive = false;
        onHideProgress();
        setControlsEnabled(AppSettings.liveStatus != 1 && AppSettings.recordStatus != 1);
    }

    protected void setTemperatureMonitor(TemperatureMonitor monitor) {
        temperatureMonitor = monitor;
    }

    /**
     * Shows the battery level as text and the battery icon at that level, marked while charging.
     */
    protected void updateBatteryIcon(int level, TextView levelText, ImageView icon, boolean charging) {
        levelText.setText(level + "%");
        icon.setImageLevel(level);
        icon.setSelected(charging);
    }

    /**
     * Shows the status on the screen's handler (message 5).
     */
    protected void updateStatus(int status) {
        Message msg = Message.obtain();
        msg.what = 5;
        msg.arg1 = status;
        handler.sendMessage(msg);
    }

    /**
     * Asks whether to sign out of the account that is signed in, and goes once answered.
     */
    public static class LogoutFragment extends Fragment {

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            new AlertDialog.Builder(requireContext()).setTitle(R.string.title_logout_info)
                    .setMessage("Account: " + LoginCache.getUserName())
                    .setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The server is told first: logOut reads the saved session that
                            // LoginCache.logout clears.
                            LoginApi.getInstance().logOut();
                            LoginCache.logout();
                        }
                    }).setNegativeButton(R.string.alert_no, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            getParentFragmentManager().beginTransaction().remove(LogoutFragment.this).commit();
                        }
                    }).show();
        }
    }
}
