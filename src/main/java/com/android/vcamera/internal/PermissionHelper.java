/*
 * Checks and requests the app's runtime permissions, and shows a dialog that sends the user to app
 * settings. The set that must be granted and the set passed to the system prompt are chosen
 * separately by version checks, so a request can ask for more, such as location, than
 * hasAllPermissions tests. requestPermissions answers through the static callback when all
 * required permissions are granted or after an earlier denial, and otherwise prompts; the activity
 * must pass the outcome to onRequestPermissionsResult so hasDenied can stop a second prompt. The
 * dialog and callback are static and shared by all instances.
 */
package com.android.vcamera.internal;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {
    /**
     * Required set when usesScopedStorage is false.
     */
    private static final String[] BASE_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Called only from requestPermissions: true when every required permission is granted, false
     * when the prompt is skipped after a denial.
     */
    public interface Callback2 {
        void onResult(boolean granted);
    }

    private final AppCompatActivity activity;
    /**
     * Requested set when neither version check in getRequestPermissions passes.
     */
    private static final String[] LEGACY_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Required set when usesScopedStorage is true, so storage permissions are not checked then.
     */
    private static final String[] MINIMAL_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    private final SharedPreferences preferences;
    /**
     * Per instance, so a newly created helper will prompt again even after another one saw a
     * denial.
     */
    private boolean hasDenied = false;
    /**
     * Requested set when usesScopedStorage is true but supportsNotificationPermission is false.
     */
    private static final String[] PERMISSIONS_WITH_LOCATION = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final String DIALOG_KEY = "permission_dialog";
    /**
     * Requested set whenever supportsNotificationPermission is true, since that check runs first.
     */
    private static final String[] PERMISSIONS_WITH_NOTIFICATION = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS
    };
    private static final String TAG = "PermissionsUtil";
    private static final int REQUEST_CODE = 1;
    /**
     * Preference key set to true on every permission result, whatever the outcome.
     */
    private static final String HAS_REQUESTED_KEY = "has_request_permissions";
    /**
     * Static so a second show request while a dialog is visible returns early instead of stacking
     * dialogs, across all instances.
     */
    private static PermissionDialog permissionDialog = null;
    /**
     * Static: setCallback on any instance replaces the callback that requestPermissions on every
     * instance reports to.
     */
    private static Callback2 callback;

    public PermissionHelper(AppCompatActivity appCompatActivity) {
        activity = appCompatActivity;
        preferences = TVUApplication.getPreferences();
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED counts as missing.
        return ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String buildPermissionMessage(Context context) {
        Object[] arrayOf = new Object[1];
        // Example: missing labels Camera and Microphone give "[Camera, Microphone]" from
        // Arrays.toString, then "Camera, Microphone" once the brackets are cut; with nothing
        // missing the text "[]" becomes empty.
        String permissionStr = Arrays.toString(collectMissingPermissions(context).toArray());
        String request = context.getString(R.string.permission_request);
        // Strip the surrounding brackets of the array text
        arrayOf[0] = permissionStr.substring(1, permissionStr.length() - 1);
        // The joined labels are passed as the one format argument of the permission_request
        // string.
        return String.format(request, arrayOf);
    }

    /**
     * Returns display labels, not permission names, for required permissions that are not granted,
     * without duplicates; for example both storage permissions missing yield their shared label
     * once.
     */
    private static List<String> collectMissingPermissions(Context context) {
        String permissionLabel;
        String[] permissions = getRequiredPermissions();
        List missingLabels = new ArrayList();
        for (String permission : permissions) {
            // Because && short-circuits, a label is looked up only for ungranted permissions, and
            // contains compares labels so names sharing a label collapse to one entry.
            if (ContextCompat.checkSelfPermission(context,permission) != PackageManager.PERMISSION_GRANTED && !missingLabels.contains(permissionLabel = getPermissionLabel(context, permission))) {
                missingLabels.add(permissionLabel);
            }
        }
        return missingLabels;
    }

    @Nullable
    public static String getPermissionLabel(Context context, @NonNull String permission) {
        switch (permission) {
            case "android.permission.CAMERA":
                return context.getString(R.string.str_permission_camera);

            case "android.permission.RECORD_AUDIO":
                return context.getString(R.string.str_permission_microphone);

            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                // Both storage names share one label, chosen by the version check together with
                // the app's target SDK being below TIRAMISU.
                if (VersionCheck.supportsNotificationPermission() && BaseUtils.getApplication().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.TIRAMISU) {
                    return context.getString(R.string.str_permission_read_audio);
                }
                return context.getString(R.string.str_permission_external_storage);

            case "android.permission.ACCESS_COARSE_LOCATION":
            case "android.permission.ACCESS_FINE_LOCATION":
                return context.getString(R.string.str_permission_location);

            case "android.permission.BLUETOOTH_SCAN":
            case "android.permission.BLUETOOTH_CONNECT":
                return context.getString(R.string.str_permission_nearby_devices);

            case "android.permission.READ_MEDIA_VISUAL_USER_SELECTED":
            case "android.permission.READ_MEDIA_IMAGES":
            case "android.permission.READ_MEDIA_VIDEO":
                return context.getString(R.string.str_permission_read_media);
        }
        return null;
    }

    /**
     * The set hasAllPermissions and the dialog message test against.
     */
    private static String[] getRequiredPermissions() {
        if (VersionCheck.usesScopedStorage()) {
            return MINIMAL_PERMISSIONS;
        }
        return BASE_PERMISSIONS;
    }

    /**
     * The set sent to the system prompt; the notification branch is checked first, so it wins even
     * when usesScopedStorage is also true.
     */
    private static String[] getRequestPermissions() {
        if (VersionCheck.supportsNotificationPermission()) {
            return PERMISSIONS_WITH_NOTIFICATION;
        }
        if (VersionCheck.usesScopedStorage()) {
            return PERMISSIONS_WITH_LOCATION;
        }
        return LEGACY_PERMISSIONS;
    }

    /**
     * Stops at the first ungranted permission, and never checks location or notification
     * permissions.
     */
    public static boolean hasAllPermissions(Context context) {
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the permission name itself as the preference key; false until markPermissionRequested
     * stores true for that name.
     */
    public static boolean isPermissionRequested(String permission) {
        return TVUApplication.getPreferences().getBoolean(permission, false);
    }

    /**
     * Checks the media permission group when supportsNotificationPermission is true, otherwise
     * only WRITE_EXTERNAL_STORAGE.
     */
    public static boolean hasStoragePermission(Context context) {
        if (VersionCheck.supportsNotificationPermission()) {
            return TVUPermissionUtil.allGranted(TVUPermissionUtil.MEDIA_PERMISSIONS);
        }
        return isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void markPermissionRequested(String permission) {
        TVUApplication.getPreferences().edit().putBoolean(permission, true).apply();
    }

    /**
     * The message reflects the permissions missing at the moment of the call.
     */
    public static void showPermissionDialog(final Context context) {
        showPermissionDialogWithMessage(context, buildPermissionMessage(context));
    }

    public static void showPermissionDialogWithMessage(final Context context, String message) {
        // A visible dialog keeps its old message; a dismissed one is replaced by a new dialog.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new PermissionDialog(context,R.layout.picture_wind_base_dialog);
        // Neither back press nor an outside touch closes it, leaving the two buttons as the way
        // out.
        permissionDialog.setCancelable(false);
        permissionDialog.setCanceledOnTouchOutside(false);
        Button btnCancel = (Button) permissionDialog.findViewById(R.id.btn_cancel);
        Button btnCommit = (Button) permissionDialog.findViewById(R.id.btn_commit);
        btnCommit.setText(context.getString(R.string.picture_go_setting));
        TextView tvTitle = (TextView) permissionDialog.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) permissionDialog.findViewById(R.id.tv_content);
        tvTitle.setText(context.getString(R.string.picture_prompt));
        tvContent.setText(message);
        btnCancel.setOnClickListener(view -> permissionDialog.dismiss());
        // Opens the app settings screen, then dismisses the dialog so it is gone when the user
        // returns.
        btnCommit.setOnClickListener(view -> {
            SettingsOpener.openAppSettings(context);
            permissionDialog.dismiss();
        });
        permissionDialog.show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger3.debug(TAG, "onRequestPermissionsResult: " + Arrays.toString(permissions) + ", " + Arrays.toString(grantResults));
        // Written before the request code check, so results for other request codes also set the
        // flag.
        preferences.edit().putBoolean(HAS_REQUESTED_KEY, true).apply();
        // Results are paired with permissions by index, so arrays of different length are ignored;
        // empty arrays pass and record no denial.
        if (requestCode != REQUEST_CODE || grantResults.length != permissions.length) {
            return;
        }
        ArrayList deniedPermissions = new ArrayList();
        for (int index = 0; index < grantResults.length; index++) {
            // Any grant result other than PERMISSION_GRANTED sets hasDenied, which this class never clears.
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[index]);
                hasDenied = true;
            }
        }
    }

    /**
     * When the system prompt is issued, no callback fires here, and onRequestPermissionsResult
     * never calls it either.
     */
    public void requestPermissions() {
        if (hasAllPermissions(activity)) {
            if (callback != null) {
                callback.onResult(true);
                return;
            }
            return;
        }
        // After a denial recorded on this instance, the prompt is not shown again and the callback
        // receives false.
        if (!hasDenied) {
            ActivityCompat.requestPermissions(activity, getRequestPermissions(), REQUEST_CODE);
        } else if (callback != null) {
            callback.onResult(false);
        }
    }

    /**
     * Writes the static field, replacing any callback set through another instance.
     */
    public void setCallback(Callback2 callback) {
        PermissionHelper.callback = callback;
    }
}
