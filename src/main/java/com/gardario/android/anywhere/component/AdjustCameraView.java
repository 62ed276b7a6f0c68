/*
 * A vertical slider panel that adjusts one setting at a time, chosen by the selectType string
 * (ZOOM, FOCUS, EXPOSURE, LIGHT, MIC or BEAUTY). Drags, scroll gestures on the panel, the reset
 * button and the adjust* entry points all reach applyProgress. applyProgress turns the 0–100 bar
 * position into a zoom ratio, focus distance, exposure value, screen brightness, mixer gain or
 * beauty mode and pushes it to CameraController2, AppSettings, MultiAudioMixer or CaptureManager.
 * A last-progress field per type holds each setting's bar value, and setSelectType must be called
 * so refreshForSelectType updates the labels, reset button and bar alpha for the new type. Beauty
 * on/off restarts capture, so a short reopen flag plus a one-second debounce hold back further
 * BEAUTY and LIGHT changes. Zoom start, change and end go to an ActivityCallback whose default
 * schedules a remote zoom when a gesture ends.
 */
package com.gardario.android.anywhere.component;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AdjustEvent;
import com.android.vcamera.internal.AgoraRemoteControlApi;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.PreviewStats;
import com.android.vcamera.internal.CaptureManager;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.MultiAudioMixer;
import com.android.vcamera.internal.PbpModeManager;
import com.android.vcamera.internal.StatusListener;
import com.android.vcamera.internal.ZoomInterpolator;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.BaseRecorderActivity;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.mainview.MainViewControlPanel;
import com.gardario.android.anywhere.mainview.SliderMenuMessageType;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the reset-button click handler, the SeekBar listener and StatusListener, whose
 * onStatusChanged receives an angle and rotates the labels and buttons to match.
 */
public class AdjustCameraView extends ConstraintLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StatusListener {

    private static final String TAG = "AdjustCameraView";
    /**
     * How long the reopen flag stays set after a beauty toggle; requestReopenCamera restarts this
     * window each time it is called.
     */
    private static final int REOPEN_DELAY_MS = 500;
    private static final int MAX_BRIGHTNESS = 255;
    private static final int MIN_PROGRESS = 0;
    private static final float ZERO_FACTOR = 0.0f;
    /**
     * MIC gain is progress * 2 / 100, so the bar's midpoint 50 gives gain 1.0 and 100 gives 2.0.
     */
    private static final float MIC_VOLUME_SCALE = 2.0f;
    private static final float UNIT_SCALE = 1.0f;
    private static final float ZOOM_SEGMENT_MAX = 3.0f;
    public static final int PROGRESS_MIN = 0;
    public static final int PROGRESS_MID = 50;
    public static final int PROGRESS_MAX = 100;
    /**
     * The dual-camera zoom curve splits the bar at 20 and 70. From 0 to 20 it runs from the
     * minimum ratio to 1x, from 20 to 70 from 1x to 3x, and from 70 to 100 (a span of 30) from 3x
     * to the maximum. When the maximum is 3x or less, 20 to 100 runs from 1x to the maximum.
     */
    private static final int ZOOM_SEGMENT_1_PROGRESS = 20;
    private static final int EXPOSURE_MID_PROGRESS = 50;
    private static final int ZOOM_SEGMENT_3_SPAN = 30;
    /**
     * Shared debounce window for both the voice-isolation switch and the beauty on/off toggles.
     */
    private static final long TOGGLE_INTERVAL_MS = 1000;

    private Context context;
    private SharedPreferences prefs;

    private View resetButton;
    private TextView progressText;
    private TextView wideAngleText;
    private TextView resetText;
    private ImageView resetImage;
    private TextView focusModeText;
    private SeekBar verticalSeekBar;
    private View anchorView;
    private TextView bottomTitle;
    private AdjustEvent busMessage;
    private LinearLayout voiceIsolationLayout;
    private SwitchCompat voiceIsolationSwitch;
    private TextView gainText;
    /**
     * Set around programmatic setChecked calls so onVoiceIsolationChanged ignores the callback
     * they fire instead of treating it as a user toggle.
     */
    private boolean suppressSwitchCallback = false;
    private long lastVoiceToggleTime = 0;
    /**
     * Every switch in this class goes through String.valueOf(selectType), so a null type matches
     * no case rather than throwing.
     */
    private String selectType = "ZOOM";

    /**
     * Last applied bar position per type, each within 0–100; setVerticalSeekBarProgress compares
     * against these to decide whether to call applyProgress itself.
     */
    private int beautyProgress = 0;
    private int zoomProgress = PROGRESS_MID;
    private int focusProgress = 0;
    private int exposureProgress = EXPOSURE_MID_PROGRESS;
    private int brightnessProgress = PROGRESS_MID;
    private int audioVolumeProgress = PROGRESS_MID;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; scroll gestures are ignored while
     * it is set so they don't fight the user's drag.
     */
    private boolean trackingTouch = false;
    private boolean lastMuted = false;
    /**
     * Set by requestReopenCamera and cleared by clearReopenFlag after REOPEN_DELAY_MS; while true,
     * BEAUTY and LIGHT bar changes and all scroll gestures are dropped.
     */
    private boolean reopenCamera = false;
    private long lastBeautyToggleTime = 0;
    /**
     * Fed every touch event in onTouchEvent; its onScroll moves the bar.
     */
    private GestureDetector gestureDetector;//滑动的手势监听

    /**
     * Cached from CameraController2 each time an EXPOSURE progress is applied.
     */
    private int minExposure;
    private int maxExposure;
    /**
     * Zoom ratio last computed by applyProgress; published to CameraScale.scaleFactor when a drag
     * ends, on reset, and after a camera-type change.
     */
    private float scaleFactor;
    /**
     * Focus distance last read from an AdjustEvent or derived from the bar; shown as the FOCUS
     * label text even while autofocus is on.
     */
    private float focusDistance;

    /**
     * Default zoom listener, replaceable via setOnCameraZoomEventListener; only the end of a zoom
     * gesture has an effect here.
     */
    private ActivityCallback cameraZoomListener = new ActivityCallback() {
        @Override
        public void onZoomStart() {

        }

        @Override
        public void onZoomChanged(float scaleFactor) {

        }

        @Override
        public void onZoomEnd() {
            // Called on ACTION_UP, at the end of a ZOOM drag, and by the ZOOM reset button, so a
            // remote zoom update is scheduled once per finished gesture, not on every step.
            AgoraRemoteControlApi.getInstance().scheduleZoom();
        }
    };

    /**
     * The only constructor takes an AttributeSet, the signature used when the view is inflated
     * from layout XML; it inflates the child views immediately.
     */
    public AdjustCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();

    }

    /**
     * Maps a camera exposure index to the 0–100 bar. The camera's minimum and maximum map exactly
     * to 0 and 100, and other values scale by the maximum around 50. For example, with min −12 and
     * max 12, exposure 6 gives 6*50/12 + 50 = 75 and −6 gives −25 + 50 = 25; integer division
     * truncates toward zero.
     */
    public static int exposureToProgress(int exposure) {
        int min = CameraController2.getInstance().getMinExposure();
        int max = CameraController2.getInstance().getMaxExposure();

        if (exposure == min) {
            return PROGRESS_MIN;
        } else if (exposure == max) {
            return PROGRESS_MAX;
        } else {
            return exposure * PROGRESS_MID / max + PROGRESS_MID;
        }
    }

    /**
     * Inverse of exposureToProgress: bar ends return the camera's exact min and max, and other
     * positions scale (progress − 50)/50 by the maximum, then round. With max 12, progress 75
     * gives 0.5 * 12 = 6 and progress 25 gives −6.
     */
    public static int progressToExposure(int progress) {
        int min = CameraController2.getInstance().getMinExposure();
        int max = CameraController2.getInstance().getMaxExposure();

        float exposure;

        if (progress == PROGRESS_MIN) {
            exposure = min;
        } else if (progress == PROGRESS_MAX) {
            exposure = max;
        } else {
            exposure = ((progress - PROGRESS_MID) / (float) PROGRESS_MID) * max;
        }

        return Math.round(exposure);
    }

    /**
     * Inflates the layout into this view and wires listeners. Labels start hidden until
     * applyProgress decides what to show for the selected type.
     */
    private void initViews() {
        View root = LayoutInflater.from(context)
                .inflate(R.layout.single_vertical_seekbar, this);

        resetButton = root.findViewById(R.id.btn_reset_single_progress);
        resetImage  = root.findViewById(R.id.img_reset);
        resetText   = root.findViewById(R.id.txt_reset);
        focusModeText = root.findViewById(R.id.tv_focus_mode);
        progressText  = root.findViewById(R.id.tv_single_progress);
        wideAngleText = root.findViewById(R.id.tv_wide_angle);
        verticalSeekBar = root.findViewById(R.id.single_vertical_seekbar);
        bottomTitle = root.findViewById(R.id.tv_bottom_title);
        anchorView = root.findViewById(R.id.view_anchor);
        voiceIsolationLayout = root.findViewById(R.id.ll_voice_isolation);
        voiceIsolationSwitch = root.findViewById(R.id.sw_voice_isolation);
        gainText = root.findViewById(R.id.tv_adjust_gain);

        setTvProgressVisible(false);

        // display Wide-Angle
        setTvWideAngleVisible(false);

        resetButton.setOnClickListener(this);
        verticalSeekBar.setOnSeekBarChangeListener(this);

        // The switch listener is set here, but updateVoiceIsolationVisibility syncs the switch
        // state from preferences under suppressSwitchCallback so that sync doesn't write settings
        // back.
        voiceIsolationSwitch.setOnCheckedChangeListener(this::onVoiceIsolationChanged);


        // This private preferences file receives the positions saved by saveProgress; voice
        // isolation instead uses the default SharedPreferences.
        prefs = context.getSharedPreferences("av_config_pre", Context.MODE_PRIVATE);
        // Built after the child views exist; onTouchEvent forwards every event to it.
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    /**
     * Persists the voice-isolation choice and asks the hosting BaseRecorderActivity to reapply
     * audio settings. The audio-3A key and the stereo-mode key are always written as opposites.
     */
    private void onVoiceIsolationChanged(
            CompoundButton buttonView,
            boolean isChecked
    ) {
        // Skip callbacks fired by this class's own setChecked calls, including the revert just
        // below.
        if (suppressSwitchCallback) return;

        long now = SystemClock.elapsedRealtime();

        // A toggle within one second of the last accepted toggle is undone: the switch is flipped
        // back under the suppress flag and nothing is saved, so rapid taps leave the last accepted
        // state in place.
        if (now - lastVoiceToggleTime < TOGGLE_INTERVAL_MS) {
            suppressSwitchCallback = true;
            voiceIsolationSwitch.setChecked(!isChecked);
            suppressSwitchCallback = false;
            return;
        }

        // Only accepted toggles move the debounce window forward.
        lastVoiceToggleTime = now;

        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(context.getString(R.string.str_key_enable_audio_3a), isChecked)
                .putBoolean(context.getString(R.string.str_key_stereo_mode_pref), !isChecked)
                .apply();

        // Settings are applied only when the view's context is a BaseRecorderActivity; any other
        // host just gets the preferences stored.
        if (context instanceof BaseRecorderActivity) {
            ((BaseRecorderActivity) context).applyAudioSettings();
        }
    }

    private void rotateViews(int angle) {
        // index is 0 when the angle is a multiple of 180 (0, 180, −180) and 1 for 90, 270 or −90,
        // so the translations below apply only in the sideways orientations and return to zero
        // otherwise. Because >> binds looser than −, x and y compute (width − height) / 2 before
        // the dimension offset is added.
        int index = (angle + 360) % 180 == 0 ? 0 : 1;
        //小按钮变化
        float x = getWidth() - resetButton.getHeight() >> 1;
        float y = (resetButton.getWidth() - resetButton.getHeight() >> 1)
                + resetButton.getResources().getDimension(R.dimen.party_line_video_item_size_2);
        resetButton
                .animate()
                .translationX(x * index)
                .translationY(y * index)
                .rotation(angle)
                .setDuration(300L);
        // The title moves the opposite way in y from the reset button (−y1), and only when
        // visible, since a GONE title reports zero size.
        if (bottomTitle.getVisibility() == VISIBLE) {
            float x1 = getWidth() - bottomTitle.getHeight() >> 1;
            float y1 = (bottomTitle.getWidth() - bottomTitle.getHeight() >> 1)
                    + bottomTitle.getResources().getDimension(R.dimen.party_line_video_item_size_2);
            bottomTitle
                    .animate()
                    .translationX(x1 * index)
                    .translationY(-y1 * index)
                    .rotation(angle)
                    .setDuration(300L);
        }
    }

    /**
     * Only LIGHT, FOCUS and EXPOSURE are saved. LIGHT uses a single key, while FOCUS and EXPOSURE
     * append the current camera index so each camera keeps its own value; ZOOM, MIC and BEAUTY are
     * not saved.
     */
    private void saveProgress(int progress) {
        if ("LIGHT".equals(selectType)) {
            prefs.edit().putInt(selectType, progress).apply();
        } else if ("FOCUS".equals(selectType) ||
                "EXPOSURE".equals(selectType)) {
            prefs.edit().putInt(selectType + ChatSettingView.getCurrent_camera_index(), progress).apply();
        }
    }

    /**
     * The zoom curves use the camera's display zoom as their lower end, while applyProgress passes
     * CameraController2.getMinZoomRatio to applyFocusPoint.
     */
    private float getMinZoomRatio() {
        return CameraController2.getInstance().getDisplayZoom();
    }

    /**
     * Re-syncs every label and style to the current selectType; setSelectType, resetExposureView
     * and the FOCUS/EXPOSURE reset branches call it.
     */
    private void refreshForSelectType() {
        updateVoiceIsolationVisibility();
        fitSeekBarLayout();
        // FOCUS and EXPOSURE show an auto/manual mode label in place of the reset icon and text,
        // and the button then toggles auto mode.
        if ("FOCUS".equals(selectType) || "EXPOSURE".equals(selectType)) {
            setResetViewVisible(false);
            setTvFocusModeVisible(true);
            boolean autoModeOn = "FOCUS".equals(selectType) ?
                    CameraController2.getInstance().isFocusAuto() :
                    CameraController2.getInstance().isExposureAuto();
            String modeText = autoModeOn ? context.getString(R.string.str_focus_auto) :
                    context.getString(R.string.str_focus_manual);
            int modeTextColor = autoModeOn ? R.color.ppstream_green : android.R.color.white;
            setTvFocusModeText(modeText);
            setTvFocusModeTextColor(modeTextColor);
            // The alpha only dims the bar; onProgressChanged is what snaps drags back while auto
            // mode is on or the zoom value is zero.
            boolean enabled = !autoModeOn;
            if ("FOCUS".equals(selectType)) {
                enabled = !autoModeOn && CameraController2.getInstance().getZoomValue() != ZERO_FACTOR;
            }
            Logger4.debug(TAG, "setSeekBarStyle: autoModeOn = " + autoModeOn + ", enabled = " + enabled);
            // Alpha 0.1 marks a bar that will not accept drags; 1.0 marks one that will.
            verticalSeekBar.setAlpha(enabled ? 1.0f : 0.1f);
        } else {
            setResetViewVisible(true);
            setTvFocusModeVisible(false);
            setTvFocusModeText(context.getString(R.string.str_reset));
            setTvFocusModeTextColor(android.R.color.white);
            verticalSeekBar.setAlpha(UNIT_SCALE);
        }

        // The bottom title is always refreshed from the menu title for the current type, whatever
        // the branch.
        setBottomTitle(MainViewControlPanel.getMenuTitle(context, selectType));
    }

    /**
     * Only MIC shows the voice-isolation row and the gain label. Each time MIC is selected, the
     * switch is read back from the stored preference, defaulting to off when no value exists.
     */
    private void updateVoiceIsolationVisibility() {
        if ("MIC".equals(selectType)) {
            boolean enable = PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .getBoolean(context.getString(R.string.str_key_enable_audio_3a), false);

            suppressSwitchCallback = true;
            voiceIsolationSwitch.setChecked(enable);
            suppressSwitchCallback = false;

            voiceIsolationLayout.setVisibility(VISIBLE);
            gainText.setVisibility(VISIBLE);
        } else {
            voiceIsolationLayout.setVisibility(GONE);
            gainText.setVisibility(GONE);
        }
    }

    private void setBottomTitle(String title) {
        bottomTitle.setText(title);
    }

    private void setResetViewVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the reset button's size, so the mode label can take its
        // place without a layout jump.
        resetImage.setVisibility(visible ? VISIBLE : INVISIBLE);
        resetText.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    private void setTvFocusModeText(String text) {
        focusModeText.setText(text);
    }

    private void setTvFocusModeTextColor(int colorId) {
        focusModeText.setTextColor(context.getColor(colorId));
    }

    private void setTvFocusModeVisible(boolean visible) {
        focusModeText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStatusChanged(int angle) {
        progressText.animate()
                .rotation(angle)
                .setDuration(300L);
        wideAngleText.animate()
                .rotation(angle)
                .setDuration(300L);

        gainText.animate()
                .rotation(angle)
                .setDuration(300L);

        // Posted to the reset button's message queue instead of run inline, so rotateViews reads
        // widths and heights later rather than inside this callback.
        resetButton.post(() -> rotateViews(angle));
    }

    /**
     * The incoming value is an exposure index. Its progress is always stored, but the bar only
     * moves while EXPOSURE is selected. In that case setSelectType refreshes the labels, and since
     * the stored value now equals the target, setVerticalSeekBarProgress calls applyProgress,
     * which sends the exposure back to the camera.
     */
    public void adjustExposure(AdjustEvent busMessage) {
        int exposure = (int) busMessage.getValue();
        int finalProgress = exposureToProgress(exposure);
        Logger4.debug(TAG, "adjustExposure: exposure=" + exposure + ",expProgress=" + finalProgress);
        setLastExposureProgress(finalProgress);
        if (!"EXPOSURE".equals(getSelectType())) {
            return;
        }
        setSelectType("EXPOSURE");
        setVerticalSeekBarProgress(finalProgress);
    }

    /**
     * Converts a focus distance into bar position as a percentage of the camera's zoom value. With
     * zoom value 10 and distance 2.5 this gives round(25.0) = 25, which applyProgress turns back
     * into 25 * 10 / 100 = 2.5.
     */
    public void adjustFocus(AdjustEvent busMessage) {
        focusDistance = busMessage.getValue();
        float zoom = CameraController2.getInstance().getZoomValue();
        int finalProgress = Math.round(focusDistance / zoom * 100);
        Logger4.debug(TAG, "adjustFocus: distance = " + focusDistance + ", focusProgress = " + finalProgress);
        setLastFocusProgress(finalProgress);
        if (!"FOCUS".equals(getSelectType())) {
            return;
        }
        setSelectType("FOCUS");
        setVerticalSeekBarProgress(finalProgress);
    }

    /**
     * Nudges the current bar by one hundredth of its range. With min 0 and max 100 the step is 1.
     * Before API 26 getMin is unavailable, so the minimum is taken as 0. The result is clamped to
     * 0–100 and applied like any other programmatic move.
     */
    public void adjustCurrentItem(boolean isIncrease) {
        if (verticalSeekBar == null) {
            return;
        }
        final int stepSize = (verticalSeekBar.getMax() - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                verticalSeekBar.getMin() : 0)) / 100;
        final int seekBarProgress = verticalSeekBar.getProgress();
        Logger4.debug(TAG, "adjustCurrentItem: curProgress = " + seekBarProgress + ", step = " + stepSize);
        int finalProgress = isIncrease ? seekBarProgress + stepSize : seekBarProgress - stepSize;
        // Clamps to 0–100 even if the bar's own range differs.
        finalProgress = finalProgress >= PROGRESS_MAX ? PROGRESS_MAX : finalProgress <= 0 ? MIN_PROGRESS : finalProgress;
        setVerticalSeekBarProgress(finalProgress);
    }

    /**
     * Unlike adjustExposure and adjustFocus, this always switches the panel to ZOOM. It calls
     * applyProgress directly, which updates the label, stored progress and camera zoom, but it
     * does not move the SeekBar thumb.
     */
    public void adjustZoom(AdjustEvent busMessage) {
        float factor = busMessage.getValue();
        int finalProgress = zoomToProgress(factor);
        setSelectType("ZOOM");
        applyProgress(finalProgress);
        Logger4.debug(TAG, "adjustZoom: mScaleFactor=" + factor + ",zoomProgress=" + finalProgress);
    }

    /**
     * Maps a 0–100 position to a zoom ratio. A single camera, or a dual setup whose maximum is at
     * most 1x, uses ZoomInterpolator. Otherwise the three-segment curve applies: with min 0.5 and
     * max 10, progress 10 gives 0.75, 45 gives 1 + 25*2/50 = 2.0, 70 gives 3.0, and 85 gives 3 +
     * 7*15/30 = 6.5.
     */
    public float progressToZoom(int progress) {
        float maxZoom = CameraController2.getInstance().getMaxZoomRatio();
        float result;
        if (CameraController2.getInstance().isDualCameraActive()) {
            float minZoom = getMinZoomRatio();
            if (maxZoom <= 1.0f) {
                return ZoomInterpolator.progressToZoom(progress, 100, minZoom, maxZoom);
            }
            if (progress <= ZOOM_SEGMENT_1_PROGRESS) {
                result = (1.0f - minZoom) * progress / ZOOM_SEGMENT_1_PROGRESS + minZoom;
            } else if (maxZoom <= ZOOM_SEGMENT_MAX) {
                result = (maxZoom - 1.0f) * (progress - ZOOM_SEGMENT_1_PROGRESS) / 80.0f + 1.0f;
            } else {
                if (progress <= 70) {
                    result = (progress - ZOOM_SEGMENT_1_PROGRESS) * 2.0f / 50.0f + 1.0f;
                } else {
                    result = (maxZoom - ZOOM_SEGMENT_MAX) * (progress - 70) / ZOOM_SEGMENT_3_SPAN + ZOOM_SEGMENT_MAX;
                }
            }
        } else {
            float minZoom = getMinZoomRatio();
            result = ZoomInterpolator.progressToZoom(progress, 100, minZoom, maxZoom);
        }
        return result;
    }

    /**
     * Inverse of progressToZoom, using the same branches and segment bounds. Each piece truncates
     * to int, and the result is clamped to 0–100. With min 0.5 and max 10, factor 0.75 gives
     * 0.25*20/0.5 = 10 and factor 2.0 gives 1*50/2 + 20 = 45.
     */
    public int zoomToProgress(float factor) {
        float maxZoom = CameraController2.getInstance().getMaxZoomRatio();
        int result;

        if (CameraController2.getInstance().isDualCameraActive()) {
            float minZoom = getMinZoomRatio();
            if (maxZoom <= 1.0f) {
                result = ZoomInterpolator.zoomToProgress(factor, 100, minZoom, maxZoom);
            } else if (factor <= 1.0f) {
                // Factors at or below 1x use the first segment even if they lie below the display
                // minimum; a negative result is caught by the final clamp.
                result = (int) ((factor - minZoom) * ZOOM_SEGMENT_1_PROGRESS / (1.0f - minZoom));
            } else if (maxZoom <= ZOOM_SEGMENT_MAX) {
                result = (int) ((factor - 1.0f) * 80 / (maxZoom - 1.0f)) + ZOOM_SEGMENT_1_PROGRESS;
            } else {
                if (factor <= ZOOM_SEGMENT_MAX) {
                    result = (int) ((factor - 1.0f) * 50 / 2.0f) + ZOOM_SEGMENT_1_PROGRESS;
                } else {
                    result = (int) ((factor - ZOOM_SEGMENT_MAX) * ZOOM_SEGMENT_3_SPAN / (maxZoom - ZOOM_SEGMENT_MAX)) + 70;
                }
            }
        } else {
            float minZoom = getMinZoomRatio();
            result = ZoomInterpolator.zoomToProgress(factor, 100, minZoom, maxZoom);
        }

        // Ratios outside the camera's range, e.g. a factor above the maximum, would otherwise give
        // a position above 100.
        return Math.max(0, Math.min(100, result));
    }

    /**
     * Applies a bar position to whatever selectType controls. The progress and wide-angle labels
     * are hidden first, so each case re-shows only what it needs. Each case also records the
     * position as that type's last progress; BEAUTY does so only while beauty is enabled.
     */
    public void applyProgress(int progress) {
        setTvProgressVisible(false);
        setTvWideAngleVisible(false);

        switch (String.valueOf(selectType)) {
            // Computes the ratio from progress, shows it with one decimal, applies it through
            // applyFocusPoint (whose return value goes to CameraScale.lastScale), and mirrors it
            // to PreviewStats unless PBP mode is on.
            case "ZOOM":
                float maxZoom = CameraController2.getInstance().getMaxZoomRatio();
                float minZoom = CameraController2.getInstance().getMinZoomRatio();
                setTvProgressVisible(true);
                setTvWideAngleVisible(CameraController2.getInstance().isDualCameraActive());
                setLastZoomProgress(progress);
                //设置当前焦距
                scaleFactor = progressToZoom(progress);
                progressText.setText(String.format("%.1fx", scaleFactor));
                CameraScale.lastScale = CameraController2.getInstance().applyFocusPoint(maxZoom, minZoom, scaleFactor);
                if (!PbpModeManager.getInstance().isEnabled()) {
                    // Rounds to one decimal before recording, e.g. 2.46 → round(24.6) = 25 → 2.5.
                    PreviewStats.setZoomScale(Math.round(scaleFactor * 10.0f) / 10.0f);
                }
                Logger4.debug(TAG, "doProgressChanged: zoom before: level=" + progress + ", after mScaleFactor=" + scaleFactor + ", localFile factor: " + PreviewStats.getZoomScale());
                break;
            // In manual mode the distance is progress percent of the zoom value, e.g. 40 with zoom
            // value 10 gives 4.00. In auto mode the camera is left alone, and the label shows the
            // last known distance.
            case "FOCUS":
                setTvProgressVisible(true);
                setLastFocusProgress(progress);
                //设置当前焦距
                if (!CameraController2.getInstance().isFocusAuto()) {
                    focusDistance = progress * CameraController2.getInstance().getZoomValue() / 100.0f;
                    CameraController2.getInstance().setFocusDistance(focusDistance, false);
                }
                progressText.setText(String.format("%.2f", focusDistance));
                break;
            // The exposure is sent to the camera whether or not auto exposure is on; only the
            // label visibility depends on the mode.
            case "EXPOSURE":
                minExposure = CameraController2.getInstance().getMinExposure();
                maxExposure = CameraController2.getInstance().getMaxExposure();
                setLastExposureProgress(progress);
                int currentExposure = progressToExposure(progress);
                progressText.setText(String.format("%d", currentExposure));
                if (!CameraController2.getInstance().isExposureAuto()) {
                    setTvProgressVisible(true);
                }
                CameraController2.getInstance().setExposureValue(currentExposure, false);
                Logger4.debug(TAG, "doProgressChanged: current exposure = " + currentExposure);
                break;
            // Brightness scales to 0–255 (50 → 127.5). It is recorded even while
            // AppSettings.adjustmentLocked is set, but only applied to the window when unlocked.
            // The context must be an Activity for this cast to succeed.
            case "LIGHT":
                setLastBrightnessProgress(progress);
                float currentBrightness = MAX_BRIGHTNESS * (float) progress / PROGRESS_MAX;
                if (!AppSettings.adjustmentLocked) {
                    AppSettings.setScreenBrightness((Activity) context, currentBrightness);
                }
                Logger4.debug(TAG, "doProgressChanged: current brightness = " + currentBrightness);
                break;
            case "MIC":
                setLastAudioVolumeProgress(progress);
                // 0 → gain 0.0 (muted), 50 → 1.0, 100 → 2.0.
                float currentGain = progress * MIC_VOLUME_SCALE / PROGRESS_MAX;
                MultiAudioMixer.getInstance().setGain(currentGain);
                boolean muted = MIN_PROGRESS == progress ? true : false;
                // tell the channel when the mic switches between muted and unmuted
                if (AgoraManager.getInstance().isJoinedChannel() && muted != lastMuted) {
                    // lastMuted only advances while joined, so a mute change made outside the
                    // channel is still reported on the first change after joining, as long as the
                    // state differs from the last one sent.
                    lastMuted = muted;
                    // One AdjustEvent is created lazily and reused for every post; its type and
                    // value are overwritten each time.
                    if (busMessage == null) {
                        busMessage = new AdjustEvent();
                    }
                    busMessage.setType(SliderMenuMessageType.MESSAGE_TYPE_ADJUST_MIC);
                    busMessage.setValue(progress);
                    EventBus eventBus = EventBusHelper.getInstance().getBus();
                    if (eventBus != null) {
                        eventBus.post(busMessage);
                    }
                }
                break;
            // Position 0 stops the capture pipeline and any other value starts it, then sets the
            // mode. Each start or stop must pass canToggleBeauty and sets the reopen flag, which
            // blocks BEAUTY and LIGHT bar input for REOPEN_DELAY_MS.
            case "BEAUTY":
                if (AppSettings.beautyEnabled) {
                    setLastBeautyProgress(progress);
                    // Wall-clock milliseconds, compared with lastBeautyToggleTime in
                    // canToggleBeauty.
                    long now = System.currentTimeMillis();
                    // ----- PROGRESS = OFF -----
                    if (progress == 0) {
                        if (CaptureManager.getInstance().isStarted()) {
                            // A refused stop leaves capture running while beautyProgress already
                            // reads 0.
                            if (!canToggleBeauty(now)) {
                                Logger4.error(TAG, "doProgressChanged: ignore close beauty!");
                                break;
                            }
                            lastBeautyToggleTime = now;
                            requestReopenCamera();
                            CaptureManager.getInstance().stop();
                        }
                        break;
                    }
                    // ----- PROGRESS = ON -----
                    if (!CaptureManager.getInstance().isStarted()) {

                        // A refused start exits before setMode, so the requested mode is not
                        // applied until a later change passes the debounce.
                        if (!canToggleBeauty(now)) {
                            Logger4.error(TAG, "doProgressChanged: ignore open beauty!");
                            break;
                        }
                        lastBeautyToggleTime = now;
                        requestReopenCamera();
                        CaptureManager.getInstance().start();
                    }

                    // Reached only once capture is running or has just been started; every
                    // non-zero position updates the mode, including while it was already on.
                    CaptureManager.getInstance().setMode(progress);

                }
        }
    }

    /**
     * Returns the stored position for a type; null or unknown types return 0.
     */
    public int getLastProgressFor(String selectType) {
        switch (String.valueOf(selectType)) {
            case "EXPOSURE":
                return exposureProgress;

            case "MIC":
                return audioVolumeProgress;

            case "ZOOM":
                return zoomProgress;

            case "FOCUS":
                return focusProgress;

            case "LIGHT":
                return brightnessProgress;

            case "BEAUTY":
                return beautyProgress;

            default:
                return 0;
        }
    }


    public boolean isReopenCamera() {
        return reopenCamera;
    }

    public boolean isTracking() {
        return trackingTouch;
    }

    /**
     * Refreshes the mode label first so it reflects the camera's current auto state, then, only
     * for EXPOSURE, recentres the bar at 50 and reapplies it to the camera.
     */
    public void resetExposureView() {
        refreshForSelectType();
        if ("EXPOSURE".equals(selectType)) {
            setLastExposureProgress(EXPOSURE_MID_PROGRESS);
            setVerticalSeekBarProgress(EXPOSURE_MID_PROGRESS);
        }
    }

    /**
     * The stored zoom progress is set to 0 before the bar moves so setVerticalSeekBarProgress
     * calls applyProgress, which recomputes scaleFactor for the new camera. Only then is it copied
     * to CameraScale.scaleFactor; swapping these steps would publish the old camera's ratio.
     */
    public void refreshZoomAfterCameraTypeChanged() {
        if (!"ZOOM".equals(selectType)) return;
        // Reset to minimum zoom
        setLastZoomProgress(PROGRESS_MIN);
        setVerticalSeekBarProgress(PROGRESS_MIN);
        CameraScale.scaleFactor = scaleFactor;
        Logger4.debug(TAG, "refreshZoomAfterCameraTypeChanged: reset to min zoom, " +
                "mScaleFactor=" + scaleFactor +
                ", min=" + CameraController2.getInstance().getMinZoomRatio()
                + ", max=" + CameraController2.getInstance().getMaxZoomRatio());
    }

    /**
     * Resets stored state and CameraScale statics to their defaults without moving the bar or
     * touching the camera. Zoom goes to the ZoomInterpolator initial ratio, exposure to 50 and
     * focus to 0.
     */
    public void resetCameraState() {
        focusDistance = ZERO_FACTOR;
        CameraScale.lastScale = ZERO_FACTOR;
        setLastExposureProgress(EXPOSURE_MID_PROGRESS);
        int initialProgress = getZoomInitialProgress();
        setLastZoomProgress(initialProgress);
        CameraScale.scaleFactor = progressToZoom(initialProgress);
        setLastFocusProgress(PROGRESS_MIN);
        // Clear local zoom
        PreviewStats.resetZoomScale();
    }

    /**
     * Posted so the sizes are read on a later turn of the message queue rather than during this
     * call. The bar is given the anchor's height as its width and this view's height as its
     * height.
     */
    public void fitSeekBarLayout() {
        anchorView.post(new Runnable() {
            @Override
            public void run() {

                int newWidth = anchorView.getHeight();

                ViewGroup.LayoutParams layoutParams = verticalSeekBar.getLayoutParams();
                layoutParams.width = newWidth;
                layoutParams.height = getHeight();

                verticalSeekBar.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Derived from the mixer's live gain rather than the stored audioVolumeProgress, e.g. gain 1.0
     * → 50; the int cast truncates.
     */
    public int getLastAudioVolumeProgress() {
        return (int) (MultiAudioMixer.getInstance().getGain() / MIC_VOLUME_SCALE * PROGRESS_MAX);
    }

    public int getLastBeautyProgress() {
        return beautyProgress;
    }


    public int getLastBrightnessProgress() {
        return brightnessProgress;
    }

    public int getLastExposureProgress() {
        return exposureProgress;
    }

    public int getLastFocusProgress() {
        return focusProgress;
    }

    public int getLastZoomProgress() {
        return zoomProgress;
    }

    public String getSelectType() {
        return selectType;
    }

    public int getVerticalSeekBarProgress() {
        return verticalSeekBar.getProgress();
    }

    /**
     * The bar position of the ZoomInterpolator initial ratio, using the same display-zoom lower
     * end and camera maximum as the zoom curves.
     */
    public int getZoomInitialProgress() {
        return zoomToProgress(ZoomInterpolator.initialZoom(getMinZoomRatio(), CameraController2.getInstance().getMaxZoomRatio()));
    }

    /***
     * 美颜切换，重打开摄像头，设置标志位，暂时不能操作设置Progress
     */
    private final Runnable clearReopenFlag = new Runnable() {
        @Override
        public void run() {
            // Runs REOPEN_DELAY_MS after the last requestReopenCamera; from then on BEAUTY and
            // LIGHT bar input and scroll gestures are accepted again.
            reopenCamera = false;
            Logger4.debug(TAG, "setReopenCamera: reset reopenCamera flag!");
        }
    };

    public void requestReopenCamera() {
        Logger4.debug(TAG, "setReopenCamera: ");
        reopenCamera = true;
        // Removing any pending clear first makes repeated requests extend the window rather than
        // leave an earlier, shorter timer to clear the flag.
        removeCallbacks(clearReopenFlag);
        postDelayed(clearReopenFlag, REOPEN_DELAY_MS);
    }

    public void setBottomTitleVisible(boolean visible) {
        bottomTitle.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        // Fires for every click on this listener, whatever the type or view.
        AnalyticsEventMapper.getInstance().onButtonClick(selectType);
        if (view.getId() == R.id.btn_reset_single_progress) {
            switch (String.valueOf(selectType)) {
                case "ZOOM":
                    // Returns zoom to its initial ratio. The stored value is set first so
                    // setVerticalSeekBarProgress applies it and updates scaleFactor, which is then
                    // published before the remote zoom is scheduled.
                    int initialProgress = getZoomInitialProgress();
                    setLastZoomProgress(initialProgress);
                    setVerticalSeekBarProgress(initialProgress);
                    CameraScale.scaleFactor = scaleFactor;
                    AgoraRemoteControlApi.getInstance().scheduleZoom();
                    break;
                case "FOCUS":
                    if (CameraController2.getInstance().isFocusAuto()) {
                        CameraController2.getInstance().setFocusAuto(false);
                        // When switching to manual, the current lens position becomes the manual
                        // distance, so focus doesn't jump when auto is turned off.
                        CameraController2.getInstance().setFocusDistance(CameraController2.getInstance().getLensPosition(), false);
                    } else {
                        CameraController2.getInstance().setFocusAuto(true);
                    }
                    refreshForSelectType();
                    break;
                case "EXPOSURE":
                    if (CameraController2.getInstance().isExposureAuto()) {
                        CameraController2.getInstance().setExposureAuto(false);
                        // Switching to manual sends the camera the exposure step as an int;
                        // switching to auto first recentres the bar at 50 and applies it, then
                        // enables auto.
                        CameraController2.getInstance().setExposureValue((int) CameraController2.getInstance().getExposureStep(), false);
                    } else {
                        setLastExposureProgress(EXPOSURE_MID_PROGRESS);
                        setVerticalSeekBarProgress(EXPOSURE_MID_PROGRESS);
                        CameraController2.getInstance().setExposureAuto(true);
                    }
                    refreshForSelectType();
                    break;
                // LIGHT and MIC reset to the midpoint (brightness 127.5, gain 1.0); BEAUTY resets
                // to 0, which takes the stop path in applyProgress.
                case "LIGHT":
                    setLastBrightnessProgress(PROGRESS_MID);
                    setVerticalSeekBarProgress(PROGRESS_MID);
                    break;
                case "MIC":
                    setLastAudioVolumeProgress(PROGRESS_MID);
                    setVerticalSeekBarProgress(PROGRESS_MID);
                    break;
                case "BEAUTY":
                    setLastBeautyProgress(PROGRESS_MIN);
                    setVerticalSeekBarProgress(PROGRESS_MIN);
                    break;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //android开发-美颜切换时重打开摄像头时，利用一个标志位控制，设置该标志位时不改变seekBar的值和调用doProgressChanged()。
        if (("BEAUTY".equals(selectType)
                || "LIGHT".equals(selectType))
                && (AppSettings.adjustmentLocked || reopenCamera)) {
            // Dropped without reverting, so while locked or reopening the thumb can sit away from
            // the stored BEAUTY/LIGHT progress; onStopTrackingTouch reconciles BEAUTY.
            return;
        }
        // A user drag while autofocus is on or the zoom value is 0 snaps the thumb back to the
        // stored focus. That setProgress re-enters this method with fromUser false, which passes
        // this check and reapplies the stored value.
        if ("FOCUS".equals(selectType)) {
            boolean autoModeOn = CameraController2.getInstance().isFocusAuto();
            //Settings-zoom值变回0，SeekBar不可拉动
            if (fromUser && (autoModeOn || CameraController2.getInstance().getZoomValue() == ZERO_FACTOR)) {
                seekBar.setProgress(focusProgress);
                return;
            }
        } else if ("EXPOSURE".equals(selectType)) {
            // Same snap-back for user drags while auto exposure is on.
            boolean autoFocus = CameraController2.getInstance().isExposureAuto();
            if (fromUser && autoFocus) {
                seekBar.setProgress(exposureProgress);
                return;
            }
        }
        Logger4.debug(TAG, "onProgressChanged: progress = " + progress + ", height=" + seekBar.getHeight() +
                ",width=" + seekBar.getWidth() + ",max=" + seekBar.getMax());
        applyProgress(progress);
        // scaleFactor was just updated by applyProgress, so the listener sees the new ratio.
        if ("ZOOM".equals(getSelectType())) {
            cameraZoomListener.onZoomChanged(scaleFactor);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger4.debug(TAG, "onStartTrackingTouch: ");
        trackingTouch = true;
        if ("ZOOM".equals(getSelectType())) {
            cameraZoomListener.onZoomStart();
        }
    }

    /**
     * On release, the final position is saved, the zoom ratio is published and the zoom end is
     * reported. For FOCUS and EXPOSURE in manual mode, the remote side is asked to re-read the
     * value after 500 ms.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger4.debug(TAG, "onStopTrackingTouch: ");
        trackingTouch = false;
        int progress = seekBar.getProgress();
        saveProgress(progress);
        AnalyticsEventMapper.getInstance().onButtonClick(selectType);
        if ("ZOOM".equals(selectType)) {
            //设置当前焦距
            CameraScale.scaleFactor = scaleFactor;
        }
        // With the default listener this schedules a remote zoom.
        if ("ZOOM".equals(getSelectType())) {
            cameraZoomListener.onZoomEnd();
        }

        if ("FOCUS".equals(getSelectType())) {
            if (!CameraController2.getInstance().isFocusAuto() &&
                    CameraController2.getInstance().getZoomValue() != ZERO_FACTOR) {
                postDelayed(() -> AgoraRemoteControlApi.getInstance().requestFocusDistance(), 500L);
            }
            return;
        }

        if ("EXPOSURE".equals(getSelectType())) {
            if (!CameraController2.getInstance().isExposureAuto()) {
                postDelayed(() -> AgoraRemoteControlApi.getInstance().requestExposure(), 500L);
            }
            return;
        }

        // A drag during the reopen window or a lock is dropped by onProgressChanged, leaving
        // beautyProgress stale. If the released position differs from it, it is applied now, again
        // subject to canToggleBeauty.
        if ("BEAUTY".equals(getSelectType())) {
            Logger4.debug(TAG, "onStopTrackingTouch: current progress = " + progress + ", last beauty progress = " + getLastBeautyProgress());
            //seekBar的进度发变化
            if (progress != getLastBeautyProgress()) {
                applyProgress(progress);
            }
        }
    }

    /**
     * Touches on the panel outside the SeekBar.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including those handled by the switch below, so onScroll
        // can move the bar.
        gestureDetector.onTouchEvent(event);//传递触摸事件给 GestureDetector
        // DOWN, MOVE and UP return true so this view keeps receiving the rest of the gesture; any
        // other action goes to the superclass.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if ("ZOOM".equals(getSelectType())) {
                    cameraZoomListener.onZoomStart();
                }
                Logger4.debug(TAG, "SingleVerticalSeekBarPopupWindow: MotionEvent.ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                if ("ZOOM".equals(getSelectType())) {
                    cameraZoomListener.onZoomChanged(scaleFactor);
                }
                Logger4.debug(TAG, "SingleVerticalSeekBarPopupWindow: MotionEvent.ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                if ("ZOOM".equals(getSelectType())) {
                    cameraZoomListener.onZoomEnd();
                }
                Logger4.debug(TAG, "SingleVerticalSeekBarPopupWindow: MotionEvent.ACTION_UP");
                AnalyticsEventMapper.getInstance().onButtonClick(getSelectType());
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    public void setLastAudioVolumeProgress(int progress) {
        this.audioVolumeProgress = progress;
    }

    public void setLastBeautyProgress(int progress) {
        this.beautyProgress = progress;
    }

    public void setLastBrightnessProgress(int progress) {
        this.brightnessProgress = progress;
    }

    public void setLastExposureProgress(int progress) {
        this.exposureProgress = progress;
    }

    public void setLastFocusProgress(int progress) {
        this.focusProgress = progress;
    }

    public void setLastZoomProgress(int progress) {
        this.zoomProgress = progress;
    }

    /**
     * Replaces the default listener entirely, so the default's remote zoom scheduling on gesture
     * end stops unless the new listener does it.
     */
    public void setOnCameraZoomEventListener(ActivityCallback cameraZoomListener) {
        this.cameraZoomListener = cameraZoomListener;
    }

    /**
     * Refreshes the UI on every call, even when the type is unchanged; adjustExposure and
     * adjustFocus rely on this to update the mode label.
     */
    public void setSelectType(String selectType) {
        this.selectType = selectType;
        refreshForSelectType();
    }

    public void setTvProgressVisible(boolean visible) {
        progressText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTvWideAngleVisible(boolean visible) {
        wideAngleText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Moves the thumb, then calls applyProgress directly only if the position equals the stored
     * progress for the current type, which callers ensure by setting it first. When the thumb's
     * value changes, setProgress also reaches onProgressChanged with fromUser false, so
     * applyProgress can run from both paths.
     */
    public void setVerticalSeekBarProgress(int progress) {
        verticalSeekBar.setProgress(progress);
        switch (String.valueOf(selectType)) {
            case "ZOOM":
                if (progress == zoomProgress) {
                    applyProgress(progress);
                }
                break;
            case "FOCUS":
                if (progress == focusProgress) {
                    applyProgress(progress);
                }
                break;
            case "EXPOSURE":
                if (progress == exposureProgress) {
                    applyProgress(progress);
                }
                break;
            case "BEAUTY":
                if (progress == beautyProgress) {
                    applyProgress(progress);
                }
                break;
            case "LIGHT":
                if (progress == brightnessProgress) {
                    applyProgress(progress);
                }
                break;
            case "MIC":
                if (progress == audioVolumeProgress) {
                    applyProgress(progress);
                }
                break;
        }
        // Saves even when neither path applied the value; only LIGHT, FOCUS and EXPOSURE actually
        // write.
        saveProgress(progress);
    }

    /**
     * Lets a vertical swipe on the panel move the bar at 0.1 progress per pixel, clamped to 0–100.
     */
    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (isTracking() || isReopenCamera()) {
                return false;
            }
            // distanceY is positive when the finger moves up, so swiping up raises the value: 100
            // px up adds 10. Each scroll starts from the bar's current int position and the sum is
            // truncated, so a step under 10 px (e.g. 40 + 0.5) leaves the bar at 40.
            float progress = (float) (getVerticalSeekBarProgress() + distanceY * 0.1);
            if (progress >= PROGRESS_MAX) {
                progress = PROGRESS_MAX;
            } else if (progress <= MIN_PROGRESS) {
                progress = MIN_PROGRESS;
            }
            setVerticalSeekBarProgress((int) progress);
            return true;
        }
    }
    /**
     * Beauty can toggle only when the encoder is not restarting and strictly more than one second
     * has passed since the last accepted toggle; a refusal does not move lastBeautyToggleTime.
     */
    private boolean canToggleBeauty(long now) {
        if (AppSettings.encoderRestarting) {
            Logger4.debug(TAG, "canToggleBeauty: encoder is restarting, ignore");
            return false;
        }
        return now - lastBeautyToggleTime > TOGGLE_INTERVAL_MS;
    }
}
