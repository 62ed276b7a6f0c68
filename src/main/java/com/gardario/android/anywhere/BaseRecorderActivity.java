package com.gardario.android.anywhere;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.vcamera.internal.AudioRecorder;
import com.android.vcamera.internal.ConnectionState;
import com.android.vcamera.internal.PartyLineRequest;
import com.android.vcamera.internal.ProgressHost;
import com.gardario.android.anywhere.agora.PartylineView;
import com.gardario.android.anywhere.component.PopMessageView;
import com.gardario.android.anywhere.component.TvuGLSurfaceView;
import com.gardario.android.anywhere.screenRecord.MediaProjectionHelper;
import com.gardario.android.anywhere.screenRecord.ScreenRecordEvent;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;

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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSettings = (TVUApplication) getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        configPrefs = getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
        popMessageView = new PopMessageView(this, null);
        screenRecorder = new MediaProjectionHelper(this);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new androidx.core.view.OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
                windowInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                return ViewCompat.onApplyWindowInsets(view, insets);
            }
        });
    }

    /**
     * The screen-capture permission comes back here (MediaProjectionHelper.REQUEST_CODE).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        screenRecorder.onActivityResult(requestCode, resultCode, data);
    }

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
}
