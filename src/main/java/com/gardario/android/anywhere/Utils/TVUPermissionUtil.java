/*
 * Checks runtime permissions for the app's feature types and runs permission requests through a
 * dedicated activity, reporting the outcome to a PermissionCallback. A request is built with
 * create, setCallback and setRequestType. startRequest then splits the requested set into granted
 * permissions, permissions asked for before (counted as denied) and pending permissions. With
 * nothing pending the result is dispatched at once; otherwise the instance is stored in the static
 * instances map under a new id, and PermissionActivity is started with that id. Its handler asks
 * the system, then calls requestFinished, which re-checks the pending permissions and lets
 * dispatchResult choose onGranted, onDenied or no call. The storage type also counts as granted
 * when only the Android 14 user-selected media permission is held.
 */
package com.gardario.android.anywhere.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.android.vcamera.internal.BaseUtils;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.PermissionHelper;
import com.android.vcamera.internal.VersionCheck;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.model.PermissionDetailUsageBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("SpellCheckingInspection")
public class TVUPermissionUtil {
    private static final String TAG = "TVUPermissionUtil";

    public static final int PERMISSION_TYPE_DEFAULT = 0;
    public static final int PERMISSION_TYPE_LIVE = 1;
    public static final int PERMISSION_TYPE_RECORD = 2;
    public static final int PERMISSION_TYPE_STORAGE = 3;
    public static final int PERMISSION_TYPE_FPS_CHECK = 4;
    public static final int PERMISSION_TYPE_STREAMING = 5;
    public static final int PERMISSION_TYPE_PARTYLINE = 6;
    public static final int PERMISSION_TYPE_SCAN_QRCODE = 7;
    public static final int PERMISSION_TYPE_CAMERA_AUDIO = 8;
    public static final int PERMISSION_TYPE_CAMERA_STORAGE = 9;
    public static final int PERMISSION_TYPE_UNSET = 999;

    public static final String[] DEFAULT_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    public static final String[] RECORD_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * RECORD_PERMISSIONS_API and CAMERA_PERMISSIONS_API are the Android 11+ variants of the record
     * and camera-storage sets, without the storage permission.
     */
    public static final String[] RECORD_PERMISSIONS_API = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    public static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    public static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * MEDIA_PERMISSIONS is the storage set on Android 13, and MEDIA_PERMISSIONS_WITH_SELECTED is
     * the storage set on Android 14 and above.
     */
    public static final String[] MEDIA_PERMISSIONS = new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES};
    public static final String[] MEDIA_PERMISSIONS_WITH_SELECTED = new String[]{Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
    public static final String[] CAMERA_STORAGE_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] CAMERA_PERMISSIONS_API = new String[]{Manifest.permission.CAMERA};
    public static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * These four lists stay null until startRequest creates them. Handlers read pendingPermissions
     * through getPendingPermissions, and classifyPermissions adds to the other three after the
     * system prompt.
     */
    private List<String> pendingPermissions;
    private List<String> grantedPermissions;
    private List<String> deniedPermissions;
    private List<String> permanentlyDeniedPermissions;
    private Set<String> requestedPermissions;
    private PermissionCallback callback;
    /**
     * Selects the rationale text and the storage special case in dispatchResult. It stays
     * PERMISSION_TYPE_UNSET when setRequestType is never called.
     */
    private int requestType = PERMISSION_TYPE_UNSET;

    private TVUPermissionUtil(String... permissions) {
        // The LinkedHashSet drops duplicates and keeps order, so create(CAMERA, CAMERA,
        // RECORD_AUDIO) holds two entries. That count is what dispatchResult compares against the
        // granted list.
        requestedPermissions = new LinkedHashSet<>();
        requestedPermissions.addAll(Arrays.asList(permissions));
    }

    /**
     * Each PermissionActivity reports to the instance that started it, found by the id in its
     * intent, so requests that overlap keep their own results.
     */
    private static final Map<Integer, TVUPermissionUtil> instances = new ConcurrentHashMap<>();
    /**
     * incrementAndGet makes the first id 1, so the default 0 used when the extra is absent never
     * matches a stored request.
     */
    private static final AtomicInteger lastRequestId = new AtomicInteger();

    /**
     * These static bridges let the nested handler classes reach instance state and the private
     * helpers through the instance looked up for their activity.
     */
    static List<String> getPendingPermissions(TVUPermissionUtil util) {
        return util.pendingPermissions;
    }

    static void requestFinished(TVUPermissionUtil util, Activity activity) {
        util.onPermissionsDone(activity);
    }

    static TVUPermissionUtil getInstance(Activity activity) {
        // Returns null when the intent has no id extra or when the entry was already removed in
        // onDestroy.
        return instances.get(activity.getIntent().getIntExtra(PermissionActivity.EXTRA_REQUEST_ID, 0));
    }

    static boolean hasTypeGranted(int type) {
        return checkTypeGranted(type);
    }

    static int[] getDetailResIds(String permission) {
        return getDetailResIdsByPermission(permission);
    }

    private static boolean checkTypeGranted(int type) {
        boolean granted = true;
        String[] permissions = getPermissionsForType(type);
        if (permissions != null) {
            granted = allGranted(permissions);
        }

        // 当存储权限已全部被拒绝，但VISUAL_USER相关权限仍有效，此时应允许上层继续使用（视频等）
        if (type == PERMISSION_TYPE_STORAGE) {
            // For example, on Android 14 with the media permissions denied but
            // READ_MEDIA_VISUAL_USER_SELECTED granted, the storage type still reports true.
            granted = granted || isVisualUserSelectedGranted();
        }

        return granted;
    }

    public static String[] getStoragePermissions() {
        final String[] sdPermissions;
        // The newest matching check wins: Android 14+ uses the media set plus the user-selected
        // permission, Android 13 uses the media set alone, and older versions use read external
        // storage.
        if (VersionCheck.isAndroid14OrAbove()) {
            sdPermissions = MEDIA_PERMISSIONS_WITH_SELECTED;
        } else if (VersionCheck.isAndroid13OrAbove()) {
            sdPermissions = MEDIA_PERMISSIONS;
        } else {
            sdPermissions = STORAGE_PERMISSIONS;
        }
        return sdPermissions;
    }

    /**
     * 动态权限描述文本
     */
    private static int[] getDetailResIdsByPermission(String permission) {
        // -1 remains for permissions with no case here, so READ_MEDIA_VISUAL_USER_SELECTED yields
        // {-1, -1}.
        int titleResId = -1;
        int contentResId = -1;
        switch (permission) {
            case Manifest.permission.CAMERA:
                titleResId = R.string.str_permission_detail_title_camera;
                contentResId = R.string.str_permission_detail_content_camera;
                break;

            case Manifest.permission.RECORD_AUDIO:
                titleResId = R.string.str_permission_detail_title_microphone;
                contentResId = R.string.str_permission_detail_content_microphone;
                break;

            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_MEDIA_IMAGES:
            case Manifest.permission.READ_MEDIA_VIDEO:
                titleResId = R.string.str_permission_detail_title_storage;
                contentResId = R.string.str_permission_detail_content_storage;
                break;

            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                titleResId = R.string.str_permission_detail_title_location;
                contentResId = R.string.str_permission_detail_content_location;
                break;
        }

        int[] resIdArray = new int[2];
        resIdArray[0] = titleResId;
        resIdArray[1] = contentResId;
        return resIdArray;
    }

    public static String buildRationaleMessage(int requestType, List<String> permissions) {
        // A null or empty list gives a null message rather than an empty string.
        if (permissions == null || permissions.size() == 0) {
            return null;
        }

        Context context = BaseUtils.getApplication();
        StringBuilder builder = new StringBuilder();
        builder.append(" [ ");
        for (String permission : permissions) {

            // Permissions that are already granted are skipped, so the message names only those
            // still missing.
            if (isGranted(permission)) {
                continue;
            }

            String permName = PermissionHelper.getPermissionLabel(context, permission);
            // 使用indexOf，确保即使传入的permissions有重复的，文案中也只显示一次
            if (builder.indexOf(permName) == -1) {
                builder.append(permName).append(", ");
            }
        }

        // 删除最后两个多余字符
        builder.delete(builder.length() - 2, builder.length());
        // 添加后缀
        builder.append(" ] ");

        int formatResId;
        // Types with no case of their own, such as STORAGE, CAMERA_AUDIO, CAMERA_STORAGE and
        // UNSET, use the common format.
        switch (requestType) {
            case PERMISSION_TYPE_LIVE:
                formatResId = R.string.str_permission_request_live;
                break;
            case PERMISSION_TYPE_RECORD:
                formatResId = R.string.str_permission_request_record;
                break;
            case PERMISSION_TYPE_FPS_CHECK:
                formatResId = R.string.str_permission_request_fps_check;
                break;
            case PERMISSION_TYPE_STREAMING:
                formatResId = R.string.str_permission_request_streaming;
                break;
            case PERMISSION_TYPE_PARTYLINE:
                formatResId = R.string.str_permission_request_partyline;
                break;
            case PERMISSION_TYPE_SCAN_QRCODE:
                formatResId = R.string.str_permission_request_scan_qrcode;
                break;
            default:
                formatResId = R.string.str_permission_request_common;
                break;
        }

        // The format string receives the bracketed list as its argument; with labels A and B that
        // is " [ A, B ] ".
        return String.format(context.getString(formatResId), builder);
    }

    public static String[] getPermissionsForType(int type) {
        // The camera-only set is the fallback for FPS_CHECK, SCAN_QRCODE, UNSET and any unknown
        // type, so this method never returns null.
        String[] permission = CAMERA_PERMISSIONS;

        switch (type) {
            case PERMISSION_TYPE_DEFAULT:
            case PERMISSION_TYPE_LIVE:
            case PERMISSION_TYPE_STREAMING:
            case PERMISSION_TYPE_PARTYLINE:
            case PERMISSION_TYPE_CAMERA_AUDIO:
                permission = DEFAULT_PERMISSIONS;
                break;
            case PERMISSION_TYPE_RECORD:
                // On Android 11 and above the storage permission is left out of the record set.
                permission = VersionCheck.isAndroid11OrAbove() ? RECORD_PERMISSIONS_API : RECORD_PERMISSIONS;
                break;
            case PERMISSION_TYPE_STORAGE:
                permission = getStoragePermissions();
                break;
            case PERMISSION_TYPE_CAMERA_STORAGE:
                permission = VersionCheck.isAndroid11OrAbove() ? CAMERA_PERMISSIONS_API : CAMERA_STORAGE_PERMISSIONS;
                break;
        }
        return permission;
    }

    public static boolean isTypeGranted(int type) {
        return checkTypeGranted(type);
    }

    public static boolean isGranted(String permission) {
        // The check runs against the application context, so it reflects the app-wide grant state.
        return ContextCompat.checkSelfPermission(BaseUtils.getApplication(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean allGranted(@NonNull String... permissions) {
        // An empty argument list returns true.
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Android 14 新引入了一项 READ_MEDIA_VISUAL_USER_SELECTED，允许 APP 仅访问用户选择的媒体
     *
     * @return READ_MEDIA_VISUAL_USER_SELECTED权限是否已授予
     */
    public static boolean isVisualUserSelectedGranted() {
        // Below Android 14 this permission does not exist, so the method reports false there.
        if (VersionCheck.isAndroid14OrAbove()) {
            return isGranted(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        }
        return false;
    }

    /**
     * Runs after the system prompt and re-reads the live grant state instead of using
     * grantResults. It appends to lists that already hold startRequest's results.
     */
    private void classifyPermissions(Activity activity) {
        for (String permission : pendingPermissions) {
            if (isGranted(permission)) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
                // A denied permission for which the system would no longer show a rationale is
                // also recorded as permanently denied.
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    permanentlyDeniedPermissions.add(permission);
                }
            }
        }
    }

    private void onPermissionsDone(Activity activity) {
        classifyPermissions(activity);
        dispatchResult();
    }

    public static TVUPermissionUtil create(String... permissions) {
        return new TVUPermissionUtil(permissions);
    }

    private void dispatchResult() {
        // With no callback set, the result is simply dropped.
        if (callback != null) {
            // This check comes first, so a storage request with the user-selected permission
            // granted reports onGranted even when some media permissions were denied.
            if (requestType == PERMISSION_TYPE_STORAGE && isVisualUserSelectedGranted()) {
                // ignore other denied permission
                callback.onGranted(grantedPermissions);
            } else if (!deniedPermissions.isEmpty()) {
                // permanentlyDeniedPermissions is recreated in startRequest. When startRequest
                // dispatches without showing a dialog, this argument is an empty list.
                callback.onDenied(permanentlyDeniedPermissions, deniedPermissions,
                        buildRationaleMessage(requestType, deniedPermissions));
            } else if (pendingPermissions.size() == 0 || requestedPermissions.size() == grantedPermissions.size()) {
                // For example, when CAMERA was already granted and RECORD_AUDIO is granted in the
                // prompt, the granted list has two entries, matching the two requested
                // permissions.
                callback.onGranted(grantedPermissions);
            }
        }
    }

    public static void request(Context context, int requestType) {
        // Passing a null callback selects the default callback in requestInternal, which only
        // shows a dialog on denial.
        request(context, requestType, null);
    }

    public static void request(Context context, int requestType, @Nullable PermissionCallback callback) {
        requestInternal(context, requestType, callback);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void launchPermissionActivity() {
        // The permanently-denied list is reset here as well before the activity is launched.
        permanentlyDeniedPermissions = new ArrayList<>();
        int requestId = lastRequestId.incrementAndGet();
        instances.put(requestId, this);
        // The activity is started from the application context, so PermissionActivity.start adds
        // FLAG_ACTIVITY_NEW_TASK.
        PermissionActivity.start(BaseUtils.getApplication(), requestId);
    }

    public TVUPermissionUtil setRequestType(int requestType) {
        this.requestType = requestType;
        return this;
    }

    public TVUPermissionUtil setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    private static void requestInternal(Context context, int requestType, @Nullable PermissionCallback callback) {
        final String[] permissions = getPermissionsForType(requestType);

        // The default callback ignores grants. On denial it shows a dialog listing the type's
        // permissions that are still missing.
        if (callback == null) {
            callback = new PermissionCallback() {
                @Override
                public void onDenied(List<String> permanentlyDeniedList, List<String> deniedList, String message) {
                    // The whole type is re-checked, so a storage request that holds only the
                    // user-selected permission shows no dialog.
                    if (!hasTypeGranted(requestType)) {
                        String rationaleMessage = buildRationaleMessage(requestType, Arrays.asList(permissions));
                        PermissionHelper.showPermissionDialogWithMessage(context, rationaleMessage);
                    }
                }

                @Override
                public void onGranted(List<String> permissionList) {
                }
            };
        }

        TVUPermissionUtil.create(permissions)
                .setCallback(callback)
                .setRequestType(requestType)
                .startRequest();
    }

    public void startRequest() {
        // The lists are recreated on each call, so a repeated startRequest starts from empty
        // results.
        grantedPermissions = new ArrayList<>();
        pendingPermissions = new ArrayList<>();
        deniedPermissions = new ArrayList<>();
        permanentlyDeniedPermissions = new ArrayList<>();

        for (String permission : requestedPermissions) {
            if (isGranted(permission)) {
                grantedPermissions.add(permission);
            } else if (PermissionHelper.isPermissionRequested(permission)
                    && !Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED.equals(permission)) {
                // 已申请过的权限视为被拒绝，READ_MEDIA_VISUAL_USER_SELECTED 除外
                deniedPermissions.add(permission);
            } else {
                // The permission is marked before the activity launches, so a later startRequest
                // counts it as already requested even if this prompt never completes.
                PermissionHelper.markPermissionRequested(permission);
                pendingPermissions.add(permission);
            }
        }

        if (pendingPermissions.isEmpty()) {
            // The result is dispatched synchronously on the caller's thread when every permission
            // is already granted or already asked for.
            dispatchResult();
            return;
        }
        launchPermissionActivity();
    }

    /**
     * SOURCE retention makes this annotation a compile-time and lint check only; it does not exist
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PERMISSION_TYPE_DEFAULT, PERMISSION_TYPE_LIVE, PERMISSION_TYPE_RECORD, PERMISSION_TYPE_STORAGE,
            PERMISSION_TYPE_FPS_CHECK, PERMISSION_TYPE_STREAMING, PERMISSION_TYPE_PARTYLINE, PERMISSION_TYPE_SCAN_QRCODE,
            PERMISSION_TYPE_CAMERA_AUDIO, PERMISSION_TYPE_CAMERA_STORAGE, PERMISSION_TYPE_UNSET})
    public @interface RequestSource {
    }

    /**
     * Both methods have empty defaults, so an implementer may override only the one it needs.
     */
    public interface PermissionCallback {
        default void onDenied(List<String> permanentlyDeniedList, List<String> deniedList, String message) {
        }

        default void onGranted(List<String> permissionList) {
        }
    }

    /**
     * Hosts the system prompt for one request. The id extra ties each activity to its
     * TVUPermissionUtil instance, so overlapping requests stay apart.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static class PermissionActivity extends Activity {
        static final String EXTRA_REQUEST_ID = "request_id";

        private PermissionHandler handler;

        public static void start(Context context, int requestId) {
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra(EXTRA_REQUEST_ID, requestId);
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The batch handler is the one used here: it asks for all pending permissions in a
            // single system prompt.
            handler = new BatchPermissionHandler(this);
            handler.start();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            handler.onRequestResult(requestCode, permissions, grantResults);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // The entry is removed only when the activity is really finishing, so a recreation
            // after a configuration change can still find its request.
            if (isFinishing()) {
                instances.remove(getIntent().getIntExtra(EXTRA_REQUEST_ID, 0));
            }
        }
    }

    /**
     * Asks for the pending permissions one at a time by index. Before each prompt it posts an
     * event carrying the permission's detail texts, and after the last result it posts a hide
     * event.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static class SequentialPermissionHandler extends PermissionHandler {

        private int currentIndex = 0;
        private int requestCount = 0;

        public SequentialPermissionHandler(Activity activity) {
            super(activity);
        }

        private void requestPermissionAt(int index) {
            String pendingPermission = TVUPermissionUtil.getPendingPermissions(getInstance(activity)).get(index);
            Logger4.debug(TAG, "requestSinglePermission: index = " + index + ", permission = " + pendingPermission);

            // 外存读写权限需要特殊处理，需要将READ和WRITE权限一起请求
            String[] permissions;
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(pendingPermission)) {
                // READ_EXTERNAL_STORAGE is requested together with WRITE_EXTERNAL_STORAGE, and
                // coarse location together with fine location. Only the pending entry is
                // re-checked later.
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(pendingPermission)) {
                permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            } else {
                permissions = new String[]{pendingPermission};
            }

            int[] resIds = getDetailResIds(pendingPermission);
            EventBusHelper.getInstance().getBus().post(new PermissionDetailUsageBean(
                    PermissionDetailUsageBean.PermissionDetailUsageType.PERMISSION_DETAIL_USAGE_TYPE_SHOW_WINDOW,
                    resIds[0], resIds[1]));
            // The request code is always 1, and onRequestResult ignores it.
            activity.requestPermissions(permissions, 1);
        }

        @Override
        void onRequestResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

            // 查询下一个权限
            if (currentIndex >= requestCount - 1) {
                requestFinished(getInstance(activity), activity);
                EventBusHelper.getInstance().getBus().post(new PermissionDetailUsageBean(
                        PermissionDetailUsageBean.PermissionDetailUsageType.PERMISSION_DETAIL_USAGE_TYPE_HIDE_WINDOW,
                        0, -1));
                activity.finish();
                return;
            }

            currentIndex++;
            requestPermissionAt(currentIndex);
        }

        @Override
        void start() {
            if (TVUPermissionUtil.getPendingPermissions(getInstance(activity)) == null) {
                return;
            }
            requestCount = TVUPermissionUtil.getPendingPermissions(getInstance(activity)).size();
            Logger4.debug(TAG, "requestPermission: requestPermissionSize = " + requestCount);
            // With nothing pending, the activity finishes without requesting anything and without
            // dispatching a result.
            if (requestCount == 0) {
                activity.finish();
                return;
            }

            requestPermissionAt(currentIndex);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static class BatchPermissionHandler extends PermissionHandler {

        public BatchPermissionHandler(Activity activity) {
            super(activity);
        }

        @Override
        void onRequestResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // grantResults is not used, because classifyPermissions re-reads each permission's
            // state itself.
            requestFinished(getInstance(activity), activity);
            activity.finish();
        }

        @Override
        void start() {
            if (TVUPermissionUtil.getPendingPermissions(getInstance(activity)) == null) {
                return;
            }
            int requestCount = TVUPermissionUtil.getPendingPermissions(getInstance(activity)).size();
            if (requestCount == 0) {
                activity.finish();
                return;
            }
            // All pending permissions are passed in one array, in their pending order.
            activity.requestPermissions(TVUPermissionUtil.getPendingPermissions(
                    getInstance(activity)).toArray(new String[requestCount]), 1);
        }
    }

    /**
     * Base for the handlers that PermissionActivity drives: onCreate calls start, and
     * onRequestPermissionsResult calls onRequestResult. activity is always that
     * PermissionActivity.
     */
    private abstract static class PermissionHandler {

        protected Activity activity;

        public PermissionHandler(Activity activity) {
            this.activity = activity;
        }

        abstract void onRequestResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

        abstract void start();
    }

}
