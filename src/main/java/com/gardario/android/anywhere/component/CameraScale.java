/*
 * Turns pinch gestures on a surface into camera zoom. A static ScaleGestureDetector feeds the
 * listener, and only the one-argument constructor creates it. onScaleBegin records which half of
 * the screen the pinch started on and sets the lower zoom bound. onScale builds up and clamps the
 * factor, then routes it to one of three targets: the preview stats (PbpModeManager enabled and
 * the pinch began on the right half), the picture-in-picture manager (enabled and active), or else
 * the camera controller plus the registered callback. onScaleEnd clears the per-gesture state.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.PbpModeManager;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.PreviewStats;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;

/**
 * 画面缩放
 */
public class CameraScale extends SurfaceView {
    private static final String TAG = "TVUCameraScale";
    private float minScale = 1.0f;
    private float maxScale = 5.0f;
    /**
     * Running zoom factor. It is static, so it carries over between gestures and instances; each
     * onScale multiplies it by that event's span ratio.
     */
    public static float scaleFactor = 1.f;
    public static float lastScale;
    public int gestureState = 0; // 0 idle, 1 scaling
    /**
     * Set in onScaleBegin when the pinch focus lies right of the screen's centre. Only onScaleEnd
     * clears it, so it holds for the whole gesture.
     */
    private boolean rightSideFocus = false;

    public static ScaleGestureDetector scaleDetector;
    public CameraScale(Context context) {
        this(context, null, 0);
        Logger4.debug("ONSCALE", "CameraScale1");
        // The listener reads this static detector rather than its own detector argument; the
        // three-argument constructor does not create it.
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    public CameraScale(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger4.debug("ONSCALE", "CameraScale3");
    }

    public final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            Logger4.debug("ONSCALE", "onScale");
            float maxZoomRatio = CameraController2.getInstance().getMaxZoomRatio();

            // Multiply by this event's ratio, then clamp to [minScale, camera max]. For example
            // 2.0 × 1.1 = 2.2 becomes 2.0 when the camera allows at most 2.0, and 0.9 with
            // minScale 1.0 becomes 1.0.
            scaleFactor = scaleFactor * scaleDetector.getScaleFactor();
            scaleFactor = Math.max(minScale,
                    Math.min(scaleFactor, maxZoomRatio));
            Logger4.debug("ONSCALE", "mScaleFactor:" + scaleFactor);
            if (PbpModeManager.getInstance().isEnabled()
                    && rightSideFocus) {
                // Rounds to one decimal: 2.37 → round(23.7) = 24 → 2.4.
                float temp = Math.round(scaleFactor * 10) / 10.f;
                PreviewStats.setZoomScale(temp);
                return true;
            } else if (PictureInPictureManager.getInstance().isPipEnabled()
                    && PictureInPictureManager.getInstance().isPipActive()) {

                // Picture-in-picture gets the raw per-event ratio, not the accumulated factor.
                PictureInPictureManager.getInstance().setZoom(scaleDetector.getScaleFactor());
                return true;
            } else {
                if (cameraZoomListener != null) {
                    // The callback is told about the new factor before the camera is adjusted.
                    cameraZoomListener.onZoomChanged(scaleFactor);
                }
                CameraController2.getInstance().adjustZoom(scaleFactor);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Logger4.debug("ONSCALE", "onScaleBegin");
            gestureState = 1;
            // The focus x is compared with half the screen width (shift right by one), e.g. 1080 →
            // 540.
            if (scaleDetector.getFocusX() > AppSettings.screenWidth>>1){
                rightSideFocus = true;
            }
            boolean isPipMode = PbpModeManager.getInstance().isEnabled()
                    && rightSideFocus;
            // Lower bound: 1.0 when zoom is disabled in settings; 0.5 or 1.0 in the right-side
            // PbpModeManager case, depending on whether dual camera is active; otherwise the
            // controller's display zoom.
            if (!AppSettings.zoomEnabled) {
                minScale = 1.0f;
            } else if (isPipMode) {
                minScale = CameraController2.getInstance().isDualCameraActive() ? 0.5f : 1.0f;
            } else {
                minScale = CameraController2.getInstance().getDisplayZoom();

            }

            // Devices that cannot zoom in dual camera mode get a notice
            if (CameraController2.isSpecialDevice()) {
                Logger4.debug(TAG, "Zoom is not supported in dual camera mode on SM-S90 devices or WSA");
                // The notice is posted (sticky) only when a bus exists, and the gesture still
                // continues below.
                if (EventBusHelper.getInstance().getBus() != null) {
                    String message = getContext().getString(R.string.str_operation_not_available);
                    PopMessageView.MessageBean2 messageBean = new PopMessageView.MessageBean2(message);
                    EventBusHelper.getInstance().getBus().postSticky(messageBean);
                }
            }
            // Uses the same routing as onScale, so the first event already applies the current
            // factor to the PbpModeManager or picture-in-picture target. Only the camera path
            // sends onZoomStart instead.
            if (PbpModeManager.getInstance().isEnabled() && rightSideFocus) {
                float temp = Math.round(scaleFactor * 10) / 10.f;
                PreviewStats.setZoomScale(temp);
                return true;
            } else if (PictureInPictureManager.getInstance().isPipEnabled()
                    && PictureInPictureManager.getInstance().isPipActive()) {
                PictureInPictureManager.getInstance().setZoom(scaleDetector.getScaleFactor());
                return true;
            } else {
                if (cameraZoomListener != null) {
                    cameraZoomListener.onZoomStart();
                }
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Logger4.debug("ONSCALE", "onScaleEnd");
            // Resets no matter which target handled the gesture, so onZoomEnd fires even when zoom
            // went to preview stats or picture-in-picture.
            rightSideFocus = false;
            gestureState = 0;
            if (cameraZoomListener != null) {
                cameraZoomListener.onZoomEnd();
            }
        }
    };


    /**
     * Optional callback: null is allowed, and each use checks for it.
     */
    private ActivityCallback cameraZoomListener;
    public void setOnCameraZoomEventListener(ActivityCallback listener) {
        cameraZoomListener = listener;
    }

}
