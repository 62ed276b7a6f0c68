/*
 * Scans a QR code or a product ID (PID) from live camera frames or from a picked gallery image, or
 * takes a code typed by hand, and passes the value on. Camera frames go from the camera source
 * through onFrameAvailable into the barcode analyzer. The analyzer's listener sends results to
 * handleImageResult or handleLiveResult by their source tag: 0 for an image, 1 for a live frame. A
 * decoded value is first offered to TVUParseQRCode.parseAndConnect, and only when that returns
 * false does the activity finish with an OK result. The launch extra SCAN_CODE_FORMAT, where 0
 * means QR mode, chooses the validation rules, input length and hints. initProcessors must run
 * before startCameraSource, which retries through a main-thread Handler until MAX_CAMERA_RETRIES.
 */
package com.gardario.android.anywhere.tvuscan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Size;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.vcamera.internal.BarcodeAnalyzer;
import com.android.vcamera.internal.BeepManager;
import com.android.vcamera.internal.BitmapUtils;
import com.android.vcamera.internal.CameraSource;
import com.android.vcamera.internal.DetectionListener;
import com.android.vcamera.internal.FrameSource;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.PackWifiConnector;
import com.android.vcamera.internal.TVUParseQRCode;
import com.android.vcamera.internal.TargetViewGraphic;
import com.android.vcamera.internal.VisionImageAnalyzer;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.ExternalCameraMonitor;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.tvuscan.base.GraphicOverlay;
import com.gardario.android.anywhere.tvuscan.mlkit.CameraSourcePreview;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Barcode scanning activity with manual code entry,
 * intent handling, and UI callbacks.
 */
public class TVUCaptureActivity extends AppCompatActivity {

    private static final String TAG = "TVUCaptureActivityTag";

    private static final long PREVIEW_DELAY_MS = 1000L;

    /**
     * Gap between camera start attempts, used by scheduleCameraRestart.
     */
    private static final long RESTART_DELAY_MS = 500L;

    /**
     * Limit checked against cameraRetryCount; once reached, startCameraSource shows the framework
     * error dialog instead of trying again.
     */
    private static final int MAX_CAMERA_RETRIES = 10;

    /**
     * In QR mode a typed code must be exactly this long before pairing starts, and the input
     * filter caps the field at this length.
     */
    private static final int CODE_MAX_LENGTH = 8;
    /**
     * Used three ways: as the input cap in PID mode, as the exact length a typed PID must have,
     * and as the minimum length of a scanned PID in isValidPid. So a scanned 20-character
     * alphanumeric value passes, but a typed one stops at 16.
     */
    private static final int PID_MAX_LENGTH = 16;

    // Maximum allowed length
    private static final int EXTRA_MAX_LENGTH = 128;

    /**
     * Anchored on both ends and needs at least one character, so String.matches accepts only
     * values made entirely of ASCII letters and digits.
     */
    private static final String ALPHANUMERIC_PATTERN = "^[a-zA-Z0-9]+$";

    // persistent ui settings for preferences
    private static final String IGNORE_SHOW_KEY = "IGNORE_SHOW";

    /**
     * getCameraPermissions returns only this list, so every permission check, request and dialog
     * here covers the camera alone.
     */
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    private static final String[] CAMERA_AND_AUDIO_PERMISSIONS =
            {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Shares the value 1 with REQUEST_PICK_IMAGE without conflict, because permission results and
     * activity results arrive through separate callbacks.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Set from getFramingRectInPreview on each accepted live result and used only in the
     * out-of-region log message.
     */
    private RectF targetRegion;

    final private boolean allowCapture = false;
    /**
     * Stays null until initProcessors creates it. It is released and set back to null after an
     * IOException on start or on a configuration change, and while it is null, startCameraSource
     * and setCameraPaused do nothing.
     */
    private FrameSource<ByteBuffer> cameraSource = null;
    private CameraSourcePreview cameraPreview;
    private GraphicOverlay graphicOverlay;
    private TargetViewGraphic framingHelper;
    private String requestUrl;
    private String requestParams;
    /**
     * Each initProcessors call closes and replaces this analyzer, so the one closed in onPause is
     * replaced on the next resume.
     */
    private VisionImageAnalyzer<List<Barcode>> barcodeProcessor = null;
    private Button scanQrButton;
    private Button inputLicenseButton;
    private ImageView backImageView;
    private ImageView cancelImageView;
    private ImageView galleryImageView;
    private View pairLayout;
    private View extraInfoLayout;
    private EditText codeEditText;
    private EditText phoneEditText;
    private EditText extraEditText;
    private Button applyPairButton;
    private Button nextStepButton;
    private View scanBottomLayout;
    private View scanBottomChildLayout;
    private TextView scanTipTextView;
    /**
     * Captured once in onCreate. onResume reads the request URL, request parameters and manual
     * framing size from it.
     */
    private Intent launchIntent;
    private SharedPreferences configPrefs;

    /**
     * True between onResume and onPause.
     */
    public boolean isResumed = false;
    /**
     * Cached after the first non-null computation and reset to null under the same lock when the
     * configuration changes.
     */
    private RectF framingRect; // this is guarded by "this"
    private LoadingHelper bindHelper;
    /**
     * Read from the launch intent with a default of 0. A value of 0 selects QR mode, and any other
     * value selects PID mode.
     */
    private int scanCodeFormat = 0;
    /**
     * While this is set, live results are ignored and the image is analyzed again on every
     * onResume. It is cleared only when loading the image fails.
     */
    private Uri selectedImageUri;
    private long lastScanTime = 0L;
    private BeepManager scanSession;
    /**
     * Built on the first invalid live scan and reused afterwards, so at most one such dialog
     * exists.
     */
    private AlertDialog errorDialog;
    private List<PermissionDialog.PermissionItem> permissionItems;
    private PermissionDialog permissionDialog;
    /**
     * Set on a configuration change. compareAndSet in onFrameAvailable makes only the first frame
     * after that post the background clear.
     */
    private final AtomicBoolean clearBackgroundPending = new AtomicBoolean(false);
    private final DetectionListener<List<Barcode>> barcodeListener =
            new DetectionListener<List<Barcode>>() {
                @Override
                public void onSuccess(@NonNull List<Barcode> barcodes, @NonNull GraphicOverlay graphicOverlay, int source) {
                    // While a connection is up or the app itself has turned Wi-Fi on, every result
                    // from both sources is dropped.
                    if (TVUParseQRCode.connected || PackWifiConnector.wifiEnabledByApp) {
                        return;
                    }
                    // Live results are dropped while the overlay is hidden, as on the manual-entry
                    // screen. Image results still go through.
                    if (TVUCaptureActivity.this.graphicOverlay.getVisibility() != View.VISIBLE && source == 1) {
                        return;
                    }
                    // Source 0 comes from detectSavedImage through onBitmap, and source 1 from
                    // onFrameAvailable through onFrame.
                    if (source == 0) {
                        handleImageResult(barcodes, graphicOverlay);
                    } else if (source == 1) {
                        handleLiveResult(barcodes, graphicOverlay);
                    }
                }

                @Override
                public void onFailure(@NonNull Exception e) {
                    Logger4.error(TAG, "Barcode detection failed: " + e);
                }

            };

    /**
     * Both pressing OK and cancelling finish the activity. No further camera attempts follow.
     */
    private void showFrameworkErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name_tvu));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.button_ok, this::onFrameworkErrorOk);
        builder.setOnCancelListener(this::onFrameworkErrorCancel);
        builder.show();
    }

    /**
     * Returns null when there is no framing helper or the overlay is hidden. Otherwise it maps the
     * barcode's bounding box into preview coordinates.
     */
    private RectF mapBarcodeBounds(Barcode barcode) {
        RectF bounds;
        if (framingHelper == null || (graphicOverlay.getVisibility() != View.VISIBLE)) {
            bounds = null;
        } else {
            bounds = new RectF(barcode.getBoundingBox());
            // Transform the bounds to the preview coordinates
            float left = framingHelper.translateX(bounds.left);
            float right = framingHelper.translateX(bounds.right);
            // Left and right are re-sorted with min and max so the rect stays ordered even if
            // translateX reverses them. Top and bottom are not re-sorted.
            bounds.left = Math.min(left, right);
            bounds.right = Math.max(left, right);
            bounds.top = framingHelper.translateY(bounds.top);
            bounds.bottom = framingHelper.translateY(bounds.bottom);
        }

        return bounds;
    }

    private String[] getCameraPermissions() {
        return CAMERA_PERMISSIONS;
    }

    /**
     * Asks only for the permissions that are not yet granted, and makes no request when all are
     * granted.
     */
    private void requestCameraPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : getCameraPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * An empty list finishes right away with an empty SCAN_RESULT, wrong_format set to false and
     * no phone or extra-info extras. A null raw value returns without pausing the camera or
     * finishing.
     */
    private void handleImageResult(List<Barcode> barcodes, GraphicOverlay graphicOverlay) {
        if (barcodes.isEmpty()) {
            Intent intent = new Intent(getIntent().getAction());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra("wrong_format", false);
            intent.putExtra("SCAN_RESULT", "");
            intent.putExtra("SCAN_RESULT_FORMAT", scanCodeFormat);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        String value = barcodes.get(0).getRawValue();
        if (value == null) {
            Logger4.info(TAG, "onSuccess: the barcode contains nothing.");
            return;
        }
        // Frames are dropped before the beep, so no further live frames are analyzed while this
        // result is handled.
        setCameraPaused(true);
        if (scanSession != null) {
            scanSession.playBeepAndVibrate();
        }
        // A true result means the value was handled as a connection. The activity then stays open
        // with the camera paused.
        if (TVUParseQRCode.parseAndConnect(value)) {
            return;
        }
        finishWithResult(value);
    }

    /**
     * In QR mode the first barcode is taken whatever it holds. In PID mode the first barcode is
     * taken if it is a valid PID; otherwise the loop picks the first one that is. For example,
     * with ["ABC", "A1B2C3D4E5F6G7H8"], the second value is chosen.
     */
    private void handleLiveResult(List<Barcode> barcodes, GraphicOverlay graphicOverlay) {
        if (barcodes.isEmpty()) {
            return;
        }
        if (selectedImageUri != null) {
            return;
        }
        Logger4.info(TAG, "handleLiveSourceResult: barcodes size = " + barcodes.size());
        Barcode targetBarcode = barcodes.get(0);
        String targetBarcodeValue = targetBarcode.getRawValue();
        Logger4.info(TAG, "handleLiveSourceResult: isScanQRCode = " + isScanQrCodeMode() + ", checkPidValid = " + isValidPid(targetBarcodeValue) + ", value = " + targetBarcodeValue);
        boolean isValidBarcode = false;
        if (isScanQrCodeMode()
                || isValidPid(targetBarcodeValue)) {
            isValidBarcode = true;
        } else {
            for (Barcode barcode : barcodes) {
                String value = barcode.getRawValue();
                Logger4.info(TAG, "handleLiveSourceResult: format = " + barcode.getFormat() + ", type = " + barcode.getValueType() + ", value = " + value);
                if (isValidPid(value)) {
                    isValidBarcode = true;
                    targetBarcodeValue = value;
                    targetBarcode = barcode;
                    break;
                }
            }
        }
        // An invalid value pauses frames and shows the shared error dialog, whose OK button
        // unpauses through onErrorOk. The isShowing check keeps the dialog from being shown twice.
        if (!isValidBarcode) {
            setCameraPaused(true);
            if (errorDialog == null || !errorDialog.isShowing()) {
                if (errorDialog == null) {
                    errorDialog = createErrorDialog(getString(R.string.str_ppstream_err_alert_title),
                            String.format(getString(R.string.str_ppstream_err_source_cover_barcode), targetBarcodeValue));
                    errorDialog.setCancelable(false);
                    errorDialog.setCanceledOnTouchOutside(false);
                }
                errorDialog.show();
            }
            return;
        }
        // Only QR mode can reach this point with a null value, because in PID mode isValidPid
        // rejects null through TextUtils.isEmpty.
        if (targetBarcodeValue == null) {
            Logger4.info(TAG, "onSuccess: the barcode contains nothing.");
            return;
        }
        targetRegion = getFramingRectInPreview();
        RectF barcodeBounds = mapBarcodeBounds(targetBarcode);
        // A barcode outside the framing rect, or with unmappable bounds, is only logged. Handling
        // then goes on to pause, beep and deliver the value as usual.
        if (barcodeBounds == null
                || (targetRegion != null && !targetRegion.contains(barcodeBounds))) {
            Logger4.info(TAG, "onSuccess: not in region. Target region = " + targetRegion + ", bound = " + barcodeBounds);
        }
        setCameraPaused(true);
        if (scanSession != null) {
            scanSession.playBeepAndVibrate();
        }

        if (TVUParseQRCode.parseAndConnect(targetBarcodeValue)) {
            return;
        }
        finishWithResult(targetBarcodeValue);
    }

    /**
     * Dismisses only a dialog that is currently showing, so calling this from onStop or after a
     * permission is granted is harmless.
     */
    private void hidePermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            Logger4.debug(TAG, "hidePermissionDialog: ");
        }
    }

    /**
     * Hiding the overlay also makes the listener drop live results, so the camera stays open while
     * nothing is scanned. The button icons and colours switch to show the input tab as selected.
     */
    private void showLicenseInput() {
        HttpHelper.hideSoftInput(this);
        graphicOverlay.setVisibility(View.INVISIBLE);
        pairLayout.setVisibility(View.VISIBLE);
        setCameraPaused(true);
        scanQrButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvu_scan_ic_white, 0, 0);
        scanQrButton.setTextColor(getResources().getColor(android.R.color.white));
        inputLicenseButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvu_scan_ic_input_light, 0, 0);
        inputLicenseButton.setTextColor(getResources().getColor(R.color.button_below_text));
        updateInputHints();
        updateScanTip();
    }

    //check if the permission has been granted
    private static boolean isPermissionGranted(Context context, String permission) {

        // Logs the outcome of every check, so callers such as hasCameraPermissions produce one log
        // line per permission on each call.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            Logger4.info(TAG, "Permission granted: " + permission);
            return true;
        }
        Logger4.info(TAG, "Permission NOT granted: " + permission);
        return false;
    }

    /**
     * A format of 0 means QR mode, and every other value counts as PID mode.
     */
    private boolean isScanQrCodeMode() {
        return scanCodeFormat == 0;
    }

    /**
     * Listener for the permission dialog's items. An item already granted triggers no system
     * request.
     */
    private void requestPermission(PermissionDialog.PermissionItem item) {
        if (item.isGranted()) {
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{item.getName()}, PERMISSION_REQUEST_CODE);
    }

    private void clearOverlayBackground() {
        graphicOverlay.setBackground(null);
    }

    /**
     * Runs for each camera frame. The tag 1 routes the analyzer's result to handleLiveResult.
     */
    private void onFrameAvailable(ByteBuffer frame) {
        if (clearBackgroundPending.compareAndSet(true, false)) {
            // Remove the black overlay background on the UI thread once frames arrive again.
            mainHandler.post(this::clearOverlayBackground);
        }
        // The size and rotation are read on every frame, so they follow a camera source that was
        // recreated after a configuration change.
        Size frameSize = cameraSource.getPreviewSize();
        barcodeProcessor.onFrame(frame, frameSize.getWidth(), frameSize.getHeight(), cameraSource.getRotationDegrees(), graphicOverlay, 1);
    }

    /**
     * OK on the invalid-barcode dialog resumes frame analysis.
     */
    private void onErrorOk(DialogInterface dialog, int which) {
        setCameraPaused(false);
    }

    private void onFrameworkErrorOk(DialogInterface dialog, int which) {
        finish();
    }

    private void onFrameworkErrorCancel(DialogInterface dialog) {
        finish();
    }

    /**
     * Run through enablePreviewTask by restartPreviewAfterDelay. It unpauses frames and restores
     * full opacity on the back button.
     */
    private void enablePreview() {
        setCameraPaused(false);
        setViewEnabled(backImageView, true);
    }

    private void onSystemUiVisibilityChanged(int flags) {
        Logger4.debug(TAG, "onSystemUiVisibilityChange: " + flags);
        // Only the fullscreen flag is checked, and full screen is forced again whenever that flag
        // is cleared.
        boolean fullscreen = (flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
        if (!fullscreen) {
            // The system bars came back, go full screen again
            AppSettings.setFullScreen(getWindow());
        }
    }

    /**
     * The chosen image comes back in onActivityResult under REQUEST_PICK_IMAGE.
     */
    private void openGallery() {
        Intent intentGallery = new Intent();
        intentGallery.setType("image/*");
        intentGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intentGallery, "Select Picture"), REQUEST_PICK_IMAGE);
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    /**
     * Every delayed task goes through this main-looper handler, which lets onPause and
     * onWindowFocusChanged cancel them with removeCallbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Attempts since the last successful start. It is reset on success, when the source is found
     * already open, and on a configuration change.
     */
    private int cameraRetryCount = 0;

    // Schedules a camera restart after RESTART_DELAY_MS, replacing any pending one.
    private void scheduleCameraRestart() {
        Logger4.debug(TAG, "reStartCaptureWhenFailed ");
        mainHandler.removeCallbacks(restartCameraTask);
        mainHandler.postDelayed(restartCameraTask, RESTART_DELAY_MS);
    }

    /**
     * A restart proceeds only while camera permission is held. Otherwise the retry chain stops
     * with no further scheduling.
     */
    private void retryStartCamera() {
        if (hasCameraPermissions()) {
            startCameraSource();
        }
    }

    /**
     * Reverses showLicenseInput: the overlay becomes visible again, so live results flow, and
     * frames are unpaused.
     */
    private void switchToScanMode() {
        HttpHelper.hideSoftInput(this);
        extraInfoLayout.setVisibility(View.INVISIBLE);
        graphicOverlay.setVisibility(View.VISIBLE);
        scanBottomLayout.setVisibility(View.VISIBLE);
        pairLayout.setVisibility(View.GONE);
        setCameraPaused(false);
        scanQrButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvu_scan_ic_light, 0, 0);
        scanQrButton.setTextColor(getResources().getColor(R.color.button_below_text));
        inputLicenseButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvu_scan_ic_input_white, 0, 0);
        inputLicenseButton.setTextColor(getResources().getColor(android.R.color.white));
        updateScanTip();
    }


    /**
     * The phone and extra-info text are always attached, even when empty, together with the scan
     * format so the caller knows which mode produced the value.
     */
    private void finishWithResult(String value) {
        Intent intent = new Intent(getIntent().getAction());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra("SCAN_RESULT", value);
        intent.putExtra("EXTRA_PHONE_NUMBER", phoneEditText.getText().toString());
        intent.putExtra("EXTRA_INTRODUCE_INFO", extraEditText.getText().toString());
        intent.putExtra("SCAN_RESULT_FORMAT", scanCodeFormat);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        // Disabled views are dimmed to 30% opacity.
        view.setAlpha(enabled ? 1.0f : 0.3f);
    }

    /**
     * The dialog and its item list are built once, but each item's granted flag is refreshed on
     * every call so the dialog shows the current state.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = PermissionDialog.newInstance();
            permissionItems = new ArrayList<>();
            for (String permission : getCameraPermissions()) {
                PermissionDialog.PermissionItem item = new PermissionDialog.PermissionItem();
                item.setName(permission);
                permissionItems.add(item);
            }
            permissionDialog.setPermissionList(permissionItems);
            permissionDialog.setListener(this::requestPermission);
        }
        for (PermissionDialog.PermissionItem item : permissionItems) {
            item.setGranted(isPermissionGranted(this, item.getName()));
        }
        // Don't show twice
        if (!permissionDialog.isShowing()) {
            permissionDialog.show(getSupportFragmentManager(),
                    "CheckPermissionDialog");
            Logger4.debug(TAG, "showPermissionDialog: ");
        }
    }

    /**
     * The runnables are kept in fields so removeCallbacks receives the same instance that was
     * posted.
     */
    private final Runnable enablePreviewTask = this::enablePreview;
    private final Runnable restartCameraTask = this::retryStartCamera;
    private final Runnable checkPermissionsTask = this::checkPermissions;

    /**
     * Every call uses one attempt, including the call from checkPermissions on each resume. A
     * successful start, a source found running or onConfigurationChanged resets the count. With a
     * 500 ms restart delay, ten failed starts take about 5 seconds before the error dialog.
     */
    private void startCameraSource() {
        // Give up after too many attempts.
        if (cameraRetryCount >= MAX_CAMERA_RETRIES) {
            showFrameworkErrorDialog();
            return;
        }
        // The attempt is counted before anything else, so a call made while cameraSource is null
        // still uses one attempt.
        cameraRetryCount++;
        // With no source nothing starts, and no restart is scheduled.
        if (cameraSource != null) {
            if (!cameraSource.isCameraOpen()) {
                Logger4.error(TAG, "startCameraSource: " + cameraRetryCount);
                try {
                    if (cameraPreview == null) {
                        Logger4.error(TAG, "resume: Preview is null");
                    }
                    if (graphicOverlay == null) {
                        Logger4.error(TAG, "resume: graphOverlay is null");
                    }
                    // Frames are dropped unless the overlay is visible, so starting while the
                    // manual-entry screen is open keeps the camera running without analysis.
                    setCameraPaused(!(graphicOverlay != null && graphicOverlay.getVisibility() == View.VISIBLE));
                    cameraPreview.start(cameraSource, graphicOverlay);
                    // start can return without opening the camera. In that case a delayed retry is
                    // queued, and only an opened camera resets the counter.
                    if (!cameraSource.isCameraOpen()) {
                        scheduleCameraRestart();
                    } else {
                        cameraRetryCount = 0;
                    }
                } catch (IOException e) {
                    // After an IOException the source is released and set to null, so later calls
                    // do nothing until initProcessors builds a new one. No retry is scheduled on
                    // this path.
                    Logger4.error(TAG, "Unable to start camera source.", e);
                    cameraSource.release();
                    cameraSource = null;
                } catch (RuntimeException re) {
                    Logger4.error(TAG, "Unexpected error initializing camera " + re.getMessage());
                    // A RuntimeException keeps the source and retries only if the camera did not
                    // open.
                    if (!cameraSource.isCameraOpen()) {
                        scheduleCameraRestart();
                    }
                }
            } else {
                cameraRetryCount = 0;
            }
        }
    }

    /**
     * Called after a gallery pick and again on every onResume. It pauses live frames and sends the
     * bitmap with tag 0, so the result goes to handleImageResult.
     */
    private void detectSavedImage() {
        Logger4.debug(TAG, "Try reload and detect image");
        try {
            if (selectedImageUri != null) {
                Bitmap imageBitmap = BitmapUtils.getBitmapFromContentUri(getContentResolver(), selectedImageUri);
                if (imageBitmap != null) {
                    if (barcodeProcessor != null) {
                        setCameraPaused(true);
                        barcodeProcessor.onBitmap(imageBitmap, graphicOverlay, 0);
                    } else {
                        Logger4.error(TAG, "Null imageProcessor, please check adb logs for imageProcessor creation error");
                    }
                }
            }
        } catch (IOException e) {
            Logger4.error(TAG, "Error retrieving saved image");
            // Clearing the URI after a read failure stops the same image from being retried on
            // each resume and lets live results through again.
            selectedImageUri = null;
        }
    }

    // True when every required camera permission is granted.
    private boolean hasCameraPermissions() {
        for (String permission : getCameraPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                return false;
            }
        }
        return true;
    }

    private void updateScanTip() {
        // QR mode shows no tip. PID mode picks the scan or input wording from the shared
        // AppSettings.scanQrMode flag.
        if (isScanQrCodeMode()) {
            scanTipTextView.setVisibility(View.GONE);
        } else {
            scanTipTextView.setText(AppSettings.scanQrMode ? R.string.str_ppstream_scan_pid_to_bind_device : R.string.str_ppstream_input_pid_to_bind_device);
            scanTipTextView.setVisibility(View.VISIBLE);
        }
    }

    private void updateInputHints() {
        // QR mode shows a numeric keyboard and PID mode a text keyboard. The length cap set in
        // onCreate is not changed here.
        codeEditText.setInputType(isScanQrCodeMode() ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        codeEditText.setHint(isScanQrCodeMode() ? R.string.str_enter_code_hint : R.string.str_enter_pid_hint);
    }

    /**
     * Does nothing without permission. When permission is granted, it builds processors, starts
     * the camera and closes the permission dialog, in that order, because startCameraSource needs
     * the source that initProcessors creates.
     */
    private void checkPermissions() {
        boolean isPermissionsGranted = hasCameraPermissions();
        Logger4.debug(TAG, "checkPermissions: isPermissionsGranted = " + isPermissionsGranted);
        if (isPermissionsGranted) {
            initProcessors();
            startCameraSource();
            hidePermissionDialog();
        }
    }

    // A PID is alphanumeric and at least 16 characters long.
    private boolean isValidPid(String value) {
        return !TextUtils.isEmpty(value)
                && value.matches(ALPHANUMERIC_PATTERN)
                && value.length() >= PID_MAX_LENGTH;
    }

    /**
     * The camera source is created only once per lifetime of the source and is then wired to
     * onFrameAvailable. The analyzer is rebuilt on every call, and any previous one is closed
     * first.
     */
    private void initProcessors() {
        if (cameraSource == null) {
            cameraSource = new CameraSource(this, graphicOverlay, scanCodeFormat);
            cameraSource.setFrameCallback(this::onFrameAvailable);
            graphicOverlay.setTargetViewGraphic(framingHelper);
        }
        if (barcodeProcessor != null) {
            barcodeProcessor.close();
        }
        barcodeProcessor = new BarcodeAnalyzer(scanCodeFormat);
        barcodeProcessor.setListener(barcodeListener);
    }

    /**
     * Uses a light Material dialog theme. Its single button resumes frames through onErrorOk.
     */
    private AlertDialog createErrorDialog(String title, String msg) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.dialog_ok, this::onErrorOk);
        return builder.create();
    }

    /**
     * Returns a rect where we expect the barcode will be located.
     */
    public synchronized RectF getFramingRectInPreview() {
        // Returns null when called before the framing helper and camera source exist, or while the
        // helper has no rect yet. Nothing is cached in those cases, so a later call can compute
        // the rect.
        if (framingHelper == null || cameraSource == null) {
            Logger4.warn(TAG, "getFramingRectInPreview: cal the rect too early.");
            return null;
        }
        if (framingRect == null) {
            Rect rect = framingHelper.getFramingRect();
            if (rect == null) {
                return null;
            }
            framingRect = new RectF(rect);
        }

        return framingRect;
    }

    /**
     * Sets the camera to be paused
     */
    public synchronized void setCameraPaused(boolean paused) {
        if (null != cameraSource) {
            // Pausing turns on frame dropping rather than stopping the camera. When no source
            // exists yet, the request is lost.
            cameraSource.setFrameDropping(paused);
        }
    }


    // ===========================================================================================
    // Public
    // ===========================================================================================

    /**
     * Activity result with image/gallery selection
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the result data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // An OK result with any other request code returns without calling super. A cancelled pick
        // falls through to super and leaves selectedImageUri unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE && data != null) {
                selectedImageUri = data.getData();
                detectSavedImage();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Hides the status and navigation bars once the window exists, alongside the setFullScreen
        // calls in onCreate, onResume and the focus handler.
        WindowCompat.getInsetsController(window, window.getDecorView())
                .hide(WindowInsetsCompat.Type.systemBars());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onCancel(null);
    }

    /**
     * Called when the user presses the Cancel button.
     */
    @SuppressWarnings("unused")
    public void onCancel(View v) {
        // Finishes with RESULT_CANCELED and no data.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger4.info(TAG, "onConfigurationChanged orientation=" + newConfig.orientation);
        // Paint the overlay background until the first camera frame after restart so the resize/rotation transient is hidden.
        graphicOverlay.setBackgroundColor(Color.BLACK);
        clearBackgroundPending.set(true);

        // The display size is refreshed before framingRect is reset, so the next
        // getFramingRectInPreview call computes the rect for the new size.
        framingHelper.refreshDisplaySize();
        graphicOverlay.clear();

        // Tear down and restart the preview.
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
        cameraPreview.stop();

        synchronized (this) {
            framingRect = null;
        }

        // Resetting the count gives the rebuilt source a full set of start attempts.
        cameraRetryCount = 0;
        // Without permission the source stays null after the teardown until checkPermissions runs
        // on a later resume.
        if (hasCameraPermissions()) {
            initProcessors();
            startCameraSource();
        }
    }

    /**
     * Initializes the UI and initiates the creation of a camera source.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Logger4.info(TAG, "onCreate ");
        setContentView(R.layout.tvu_scan_capture);
        // force full screen
        AppSettings.setFullScreen(getWindow());

        cameraPreview = (CameraSourcePreview) findViewById(R.id.preview_view);
        graphicOverlay = (GraphicOverlay) findViewById(R.id.graphic_overlay);
        framingHelper = new TargetViewGraphic(graphicOverlay, this);
        pairLayout = findViewById(R.id.pair_layout);
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            // Pads the content by the system bars, display cutout and keyboard insets, so the
            // input fields stay above the on-screen keyboard.
            ViewCompat.setOnApplyWindowInsetsListener(contentView,
                    new OnApplyWindowInsetsListener() {
                        @NonNull
                        @Override
                        public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                            // Get insets for status bar, navigation bar, etc.
                            Insets systemBars = insets.getInsets(
                                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout() | WindowInsetsCompat.Type.ime());

                            // Apply padding
                            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                            v.setBackgroundResource(R.color.black);
                            Logger4.debug(TAG, "onApplyWindowInsets insets = " + systemBars);
                            return insets;
                        }
                    });
        }
        codeEditText = findViewById(R.id.et_enter_code);
        phoneEditText = findViewById(R.id.et_enter_phone);
        extraEditText = findViewById(R.id.et_enter_extra);
        extraInfoLayout = findViewById(R.id.extra_info_layout);
        applyPairButton = (Button) findViewById(R.id.btn_apply_pair);
        nextStepButton = (Button) findViewById(R.id.btn_next_step);
        scanBottomLayout = (View) findViewById(R.id.scan_bottom_layout);
        scanBottomChildLayout = (View) findViewById(R.id.scan_bottom_child_layout);
        scanQrButton = (Button) findViewById(R.id.btn_scan_qr);
        inputLicenseButton = (Button) findViewById(R.id.btn_input_license);
        scanTipTextView = findViewById(R.id.tv_scan_barcode_tip);
        bindHelper = new LoadingHelper(this);
        configPrefs = getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
        launchIntent = getIntent();
        if (launchIntent != null) {
            // A missing extra defaults to 0, which selects QR mode.
            scanCodeFormat = launchIntent.getIntExtra("SCAN_CODE_FORMAT", 0);
            Logger4.debug(TAG, "onCreate: curScanCodeFormat = " + scanCodeFormat);
        }
        scanSession = new BeepManager(this);

        // Rejects surrogates (such as emoji) and other symbols
        InputFilter specialCharFilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        // One rejected character drops the whole inserted chunk, so pasting "hi"
                        // followed by an emoji inserts nothing. Returning null keeps the input
                        // unchanged.
                        return "";
                    }
                }
                return null;
            }
        };

        // The text grows from 12 to 24 once the field holds anything, and shrinks back when it is
        // emptied.
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    codeEditText.setTextSize(12f);
                } else {
                    codeEditText.setTextSize(24f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    phoneEditText.setTextSize(12f);
                } else {
                    phoneEditText.setTextSize(24f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The symbol filter runs before the 128-character length cap.
        extraEditText.setFilters(new InputFilter[]{specialCharFilter, new InputFilter.LengthFilter(EXTRA_MAX_LENGTH)});
        extraEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    extraEditText.setTextSize(12f);
                } else {
                    extraEditText.setTextSize(24f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        codeEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source is a deletion and passes. Otherwise the whole inserted chunk
                // must be alphanumeric, so pasting "AB-12" inserts nothing.
                if (source.equals("") || source.toString().matches("[a-zA-Z0-9]+")) {
                    return source;
                }
                return "";
            }
        }, new InputFilter.LengthFilter(isScanQrCodeMode() ? CODE_MAX_LENGTH : PID_MAX_LENGTH)});
        applyPairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpHelper.hideSoftInput(TVUCaptureActivity.this);
                // The text is trimmed before its length is checked, so surrounding spaces do not
                // count.
                CharSequence code = codeEditText.getText().toString().trim();
                CharSequence phone = phoneEditText.getText().toString().trim();
                CharSequence extra = extraEditText.getText().toString().trim();
                if (isScanQrCodeMode()) {
                    // In QR mode exactly 8 characters start a PairTask with the request URL and
                    // parameters read in onResume.
                    if (!(TextUtils.isEmpty(code)) && code.length() == CODE_MAX_LENGTH) {
                        new HttpHelper.PairTask(TVUCaptureActivity.this, null).execute(requestUrl, requestParams, code, phone, extra);
                    } else {
                        Toast.makeText(TVUCaptureActivity.this, R.string.str_input_valid_text, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // In PID mode exactly 16 characters finish the activity at once, without the
                    // alphanumeric check used for scanned PIDs.
                    if (!(TextUtils.isEmpty(code)) && code.length() == PID_MAX_LENGTH) {
                        finishWithResult(code.toString());
                    } else {
                        Toast.makeText(TVUCaptureActivity.this, R.string.str_enter_valid_pid_tip, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        scanQrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These shared flags record the chosen tab, and onCreate reads them to reopen in
                // the same mode.
                AppSettings.scanQrMode = true;
                AppSettings.inputLicenseMode = false;
                switchToScanMode();
            }
        });
        inputLicenseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.scanQrMode = false;
                AppSettings.inputLicenseMode = true;
                showLicenseInput();
            }
        });
        // Acts the same way as the scan button, and is also clicked automatically when the intro
        // is skipped or when in PID mode.
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.scanQrMode = true;
                AppSettings.inputLicenseMode = false;
                switchToScanMode();
            }
        });
        galleryImageView = findViewById(R.id.image_pick_gallery);
        galleryImageView.setVisibility(View.VISIBLE);
        galleryImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        // Both panels stay hidden until one of the mode switches below runs.
        pairLayout.setVisibility(View.INVISIBLE);
        scanBottomLayout.setVisibility(View.INVISIBLE);
        PackWifiConnector.getInstance().init(this);
        PackWifiConnector.getInstance().initDialogs();
        // When permission is missing, only a request is made here. The processors are built later
        // by checkPermissions from onResume.
        if (hasCameraPermissions()) {
            initProcessors();
        } else {
            requestCameraPermissions();
        }
        // Restores the last mode. Input mode calls switchToScanMode first to reset visibility,
        // then shows the input panel on top.
        if (AppSettings.scanQrMode || AppSettings.inputLicenseMode) {
            if (AppSettings.scanQrMode) {
                switchToScanMode();
            }
            if (AppSettings.inputLicenseMode) {
                switchToScanMode();
                showLicenseInput();
            }
        }

        backImageView = findViewById(R.id.back_imageview);
        cancelImageView = findViewById(R.id.cancel_imageview);
        CheckBox checkBox = findViewById(R.id.cb_ignore_show_again);
        // A stored true value skips the intro by clicking next, which opens scan mode.
        boolean ignoreShow = configPrefs.getBoolean(IGNORE_SHOW_KEY, false);
        if (ignoreShow) {
            nextStepButton.performClick();
        }
        checkBox.setChecked(ignoreShow);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                configPrefs.edit().putBoolean(IGNORE_SHOW_KEY, isChecked).apply();
            }
        });
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this::onSystemUiVisibilityChanged);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger4.info(TAG, "onDestroy ");
        // Shuts down the beeper, releases the preview and lets the Wi-Fi connector release its own
        // resources.
        scanSession.shutDown();
        if (cameraPreview != null) {
            cameraPreview.release();
        }
        PackWifiConnector.getInstance().release();
    }

    /**
     * Stops the camera preview and frees resources.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger4.info(TAG, "onPause ");
        // Only the preview is stopped here; the camera source object is kept for reuse on the next
        // resume.
        cameraPreview.stop();
        isResumed = false;
        // The closed analyzer is replaced by initProcessors on resume.
        if (barcodeProcessor != null) {
            barcodeProcessor.close();
        }
        // Drop pending permission checks, preview enabling and camera restarts.
        mainHandler.removeCallbacks(checkPermissionsTask);
        mainHandler.removeCallbacks(enablePreviewTask);
        mainHandler.removeCallbacks(restartCameraTask);
        scanSession.close();
        PackWifiConnector.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger4.debug(TAG, "onRequestPermissionsResult: permissions = " + Arrays.toString(permissions) + ", grantResults = " + Arrays.toString(grantResults));
        // A refused camera permission leaves the dialog that lists it, where it can be asked for
        // again.
        if (!hasCameraPermissions()) {
            showPermissionDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger4.info(TAG, "onResume ");
        AppSettings.setFullScreen(getWindow());
        if (ExternalCameraMonitor.getInstance().isPdtDevice()) {
            // On PDT devices the permission check and camera start wait 800 ms, and onPause
            // cancels that wait if it has not run yet.
            mainHandler.postDelayed(checkPermissionsTask, 800);
        } else {
            checkPermissions();
        }
        // Analyzes again any image picked earlier, so its result is delivered even after the
        // activity was paused.
        detectSavedImage();
        isResumed = true;
        if (launchIntent != null) {
            requestUrl = launchIntent.getStringExtra("REQUEST_URL");
            requestParams = launchIntent.getStringExtra("REQUEST_PARAMS");
            // A manual framing size is applied only when both width and height extras are present
            // and positive.
            if (launchIntent.hasExtra("SCAN_WIDTH") && launchIntent.hasExtra("SCAN_HEIGHT")) {
                int width = launchIntent.getIntExtra("SCAN_WIDTH", 0);
                int height = launchIntent.getIntExtra("SCAN_HEIGHT", 0);
                if (width > 0 && height > 0) {
                    framingHelper.setManualFramingRect(width, height);
                }
            }
        }
        // PID mode always opens on the scan screen at resume.
        if (!isScanQrCodeMode()) {
            nextStepButton.performClick();
        }
        scanSession.updateRingerState();
        PackWifiConnector.getInstance().getConnectedWifiConfiguration();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger4.info(TAG, "onStop ");
        hidePermissionDialog();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger4.debug(TAG, "onWindowFocusChanged: hasFocus = " + hasFocus);
        if (hasFocus) {
            AppSettings.setFullScreen(getWindow());
            restartPreviewAfterDelay(2000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PackWifiConnector.wifiEnabledByApp) {
                        Logger4.debug("TVUPackWifiConn", "reset enable_wifi flag");
                        PackWifiConnector.wifiEnabledByApp = false;
                    }
                }
            }, 3000);
        } else {
            mainHandler.removeCallbacks(enablePreviewTask);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Replaces any pending unpause, so repeated calls leave a single enablePreview run, delayMS
     * after the latest call.
     */
    public void restartPreviewAfterDelay(long delayMS) {

        Logger4.debug(TAG, "restartPreviewAfterDelay: " + delayMS);

        mainHandler.removeCallbacks(enablePreviewTask);//remove the previous scheduled task
        mainHandler.postDelayed(enablePreviewTask, delayMS);

    }

}
