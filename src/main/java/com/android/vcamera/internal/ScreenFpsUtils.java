/*
 * Reads screen-fps debug system properties once at class load and builds a preview refresh-rate
 * request. previewFps starts at 0 and is public and mutable. acquireRefreshCase builds a scene
 * from the current previewFps and passes it to RefreshRateClient. That call happens under the
 * class lock, with logging and a trace section around it.
 */
package com.android.vcamera.internal;

import android.os.Process;
import android.util.Log;

public abstract class ScreenFpsUtils {

    public static final String TAG = new String("ScreenFpsUtils");
    public static final boolean debugClose;
    public static final int fpsDebugLevel;
    public static int previewFps;


    static {
        String previewDebugFpsStr;
        String previewDebugEnableCloseStr;
        previewDebugEnableCloseStr =  SystemProps.get("persist.vivo.phone.fps_max",Integer.toString(60));
        try {
            // Parsed only as a check; the value is not kept
            Integer.parseInt(previewDebugEnableCloseStr);
        } catch (Exception e2) {
            // a malformed value is ignored
        }
        // true is passed as the fallback value for this property.
        debugClose = SystemProps.getBoolean("persist.vivo.debug.screen.fps.close", true);
        previewDebugFpsStr = SystemProps.get("persist.vivo.debug.screen.fps",Integer.toString(0));
        int debugLevel = 0;
        try {
            // A missing property yields "0", so fpsDebugLevel is 0 unless the property holds a
            // parsable integer.
            debugLevel = Integer.parseInt(previewDebugFpsStr);
        } catch (Exception e4) {
            // keep the default level
        }
        fpsDebugLevel = debugLevel;
        previewFps = 0;
    }

    public static long acquireRefreshCase() {
        // The class lock makes concurrent callers run one at a time. When previewFps is 0 or less,
        // buildPreviewScene returns null, and that null is what RefreshRateClient receives.
        synchronized (ScreenFpsUtils.class) {
            String caseInfo = "acquireRefrenshCase:2, previewFps:" + previewFps;
            Log.d(TAG, caseInfo);
            CaptureTrace.beginSection(caseInfo);
            long currentCaseID = RefreshRateClient.acquireRefreshRate(buildPreviewScene());
            CaptureTrace.endSection(caseInfo);
            Log.d(TAG, caseInfo + " result: " + currentCaseID);
            return currentCaseID;
        }
    }

    public static AppRequestConfig buildPreviewScene() {
        if (previewFps > 0) {
            int pid = Process.myPid();
            // The scene name ends in the fps value, for example com.android.camera.preview60.
            String sceneType = "com.android.camera.preview" + previewFps;
            int associatedPid = -1;
            int associatedTid = -1;
            int hint = 0;
            int next = 832;
            // previewFps is placed above the low 8 bits; for example, 60 gives 60 << 8 = 15360.
            int sceneParam = previewFps << 8;
            int appType = 1342263297;
            AppRequestConfig camera_fps = new AppRequestConfig(sceneType, associatedPid, associatedTid, hint, pid, next, sceneParam, appType);
            Log.d(TAG, "ScreenFpsUtils SCREEN_FPS_SCENE_PREVIEW " + previewFps);
            return camera_fps;
        }
        Log.e(TAG, "camfp not support preview maxfps bigger 30fps !!");
        return null;
    }
}
