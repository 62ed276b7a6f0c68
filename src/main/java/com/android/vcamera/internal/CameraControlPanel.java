/*
 * Runs a camera control side panel in which eight buttons choose which sub-view shows and what it
 * edits: the seek bar adjust view, the audio view, the white balance view or the live setting
 * view. Static lock checks read global app state. show() applies them to the buttons, keeps
 * selectType on a selectable type and replays that button's click, and onClick swaps sub-view
 * visibility and loads the starting seek bar progress. applyAdjustment steps the current value, or
 * steps zoom when the panel is hidden. Zoom events go to the listener, and hideRunnable reports
 * zoom end 1500 ms after the last step. restorePreferences reapplies saved light, white balance,
 * exposure and focus.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.BaseRecorderActivity;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.AdjustAudioPanelView;
import com.gardario.android.anywhere.component.AdjustCameraView;
import com.gardario.android.anywhere.component.LiveSettingView;
import com.gardario.android.anywhere.component.PopMessageView;
import com.gardario.android.anywhere.component.WhiteBalanceView;
import com.gardario.android.anywhere.mainview.MainViewControlPanel;

import java.util.ArrayList;
import java.util.List;

public class CameraControlPanel implements View.OnClickListener, StatusListener, ActivityCallback {

    private static final String TAG = "CameraControlPanel";
    private Context context;
    private ImageView micButton;
    private ImageView exposureButton;
    private ImageView beautyButton;
    private ImageView focusButton;
    private ImageView lightButton;
    private ImageView zoomButton;
    private ImageView whiteBalanceButton;
    private ImageView liveButton;
    private ScrollView scrollView;
    private ViewGroup cameraControlLayout;
    private AdjustCameraView cameraAdjustView;
    private AdjustAudioPanelView audioAdjustView;
    private WhiteBalanceView whiteBalanceView;
    private LiveSettingView liveSettingView;
    private View panelView;
    private ActivityCallback listener;

    /**
     * Button currently marked selected. Each onClick case clears it before selecting its own, so
     * it must be non-null, and initViews starts it at zoomButton to match the initial ZOOM type.
     */
    private View selectedButton;
    /**
     * An empty string means no type is selectable; show() and showSubMenu then keep the sub-menu
     * hidden.
     */
    private String selectType = "ZOOM"; // ZOOM, EXPOSURE, LIGHT, FOCUS, BEAUTY, WB, MIC or LIVE
    private Handler handler;
    private SharedPreferences configPrefs;
    private SharedPreferences focusPrefs;
    /**
     * Read in restorePreferences. While it is false, onClick seeds light and exposure from the
     * adjust view's last progress instead of configPrefs.
     */
    private boolean preserveSettings;
    private int mode;
    private SharedPreferences defaultPrefs;

    /**
     * Delay before hideRunnable runs, counted from the last scheduleHide call.
     */
    private final int hideDelayMs = 1500;
    /**
     * Static, so it is shared by every instance. While it is true, every lock check except LIVE
     * reports locked.
     */
    private static boolean forceVisible = false;

    private PanelVisibilityCallback callback;
    private View controlPanelLayout;

    /**
     * Each is*Locked check returns true when its control must be disabled. Light, focus, white
     * balance and mic share the same two conditions.
     */
    public static boolean isLightLocked() {
        return AppSettings.cameraControlsDisabled || forceVisible;
    }

    public static boolean isFocusLocked() {
        return AppSettings.cameraControlsDisabled || forceVisible;
    }

    /**
     * Any single condition disables beauty: restricted mode, forceVisible, no beauty support, the
     * shown guide, picture-in-picture, 3840x2160 video, a joined channel, any active effect, a
     * dual camera or the Camera2 API path.
     */
    public static boolean isBeautyLocked() {
        return AppSettings.restrictedMode
                || forceVisible
                || !AppSettings.beautySupported
                || ChatSettingView.guideShown
                || PictureInPictureManager.getInstance().isPipEnabled()
                || BaseRecorderActivity.videoHeight == 2160 && BaseRecorderActivity.videoWidth == 3840
                || AgoraManager.getInstance().isJoinedChannel()
                || EffectManager.getInstance().isAnyEnabled()
                || CameraController2.getInstance().isDualCamera
                || CameraController2.getInstance().isCamera2Api();
    }

    /**
     * Constant true, so LIVE stays selectable even while forceVisible locks everything else.
     */
    public static boolean isLiveAvailable() {
        return true;
    }

    /**
     * The manual-controls lock applies only while picture-in-picture is off. In PiP, only the
     * global disable flag or forceVisible locks exposure.
     */
    public static boolean isExposureLocked() {
        return AppSettings.cameraControlsDisabled || forceVisible
                || (AppSettings.manualControlsLocked && !PictureInPictureManager.getInstance().isPipEnabled());
    }

    public static boolean isWhiteBalanceLocked() {
        return AppSettings.cameraControlsDisabled || forceVisible;
    }

    public static boolean isMicLocked() {
        return AppSettings.cameraControlsDisabled || forceVisible;
    }

    /**
     * Unlike the other checks, zoom ignores cameraControlsDisabled. It locks on special devices,
     * under forceVisible, or under the manual lock outside picture-in-picture.
     */
    public static boolean isZoomLocked() {
        return CameraController2.isSpecialDevice() ||
                forceVisible ||
                (AppSettings.manualControlsLocked && !PictureInPictureManager.getInstance().isPipEnabled());
    }

    /**
     * Only VISIBLE counts; dismissPanel sets INVISIBLE, which reads as hidden here.
     */
    public boolean isPanelVisible() {
        return panelView.getVisibility() == View.VISIBLE;
    }

    /**
     * Asks the live view to recheck its info only when the panel is on screen and LIVE is
     * selected.
     */
    public void refreshLiveSettings() {
        if (panelView != null && panelView.getVisibility() == View.VISIBLE && "LIVE".equals(selectType)) {
            liveSettingView.checkLiveInfo();
        }
    }

    /**
     * scrollToLive returns early unless w is true and the debug flag is set, but the live view's
     * restore value is fetched in either case.
     */
    public void applyLiveState(boolean w) {
        scrollToLive(w);
        liveSettingView.getRestoreValue();
    }

    /**
     * Cycles through the enabled buttons in listEnabledTypes order, wrapping at the end. With
     * [MIC, EXPOSURE, ZOOM] enabled and ZOOM selected, i = 2 gives (2 + 1) % 3 = 0, so MIC is
     * clicked. If selectType is not in the list, idx stays 0 and the first enabled type wins. With
     * no enabled button, types.get(0) throws IndexOutOfBoundsException.
     */
    public void switchToNextType() {
        List<String> types = listEnabledTypes();
        int idx = 0;
        for (int i = 0; i < types.size(); i++) {
            if (selectType.equals(types.get(i))) {
                idx = (i + 1) % types.size();
                break;
            }
        }
        clickButtonFor(types.get(idx));
    }

    /**
     * Goes through performClick so onClick handles the change exactly as it handles a tap. An
     * empty or unknown type matches no case and does nothing.
     */
    private void clickButtonFor(String type) {
        switch (type) {
            case "EXPOSURE":
                exposureButton.performClick();
                break;
            case "MIC":
                micButton.performClick();
                break;
            case "LIVE":
                liveButton.performClick();
                break;
            case "FOCUS":
                focusButton.performClick();
                break;
            case "LIGHT":
                lightButton.performClick();
                break;
            case "BEAUTY":
                beautyButton.performClick();
                break;
            case "WB":
                whiteBalanceButton.performClick();
                break;
            case "ZOOM":
                zoomButton.performClick();
                break;
        }
    }

    /**
     * Removing before posting keeps at most one pending hideRunnable, so a run of zoom steps
     * reports zoom end once, 1500 ms after the last step.
     */
    private void scheduleHide() {
        panelView.removeCallbacks(hideRunnable);
        panelView.postDelayed(hideRunnable, hideDelayMs);
    }

    /**
     * Recomputes every lock from global state and applies it to seven buttons; the live button's
     * enabled state is not touched here.
     */
    private void refreshButtonStates() {
        boolean zoomOk = !isZoomLocked();
        boolean wbOk = !isWhiteBalanceLocked();
        boolean micOk = !isMicLocked();
        boolean exposureOk = !isExposureLocked();
        boolean beautyOk = !isBeautyLocked();
        boolean lightOk = !isLightLocked();
        boolean focusOk = !isFocusLocked();

        setZoomEnabled(zoomOk);
        setWhiteBalanceEnabled(wbOk);
        setMicEnabled(micOk);
        setExposureEnabled(exposureOk);
        setBeautyEnabled(beautyOk);
        setLightEnabled(lightOk);
        setFocusEnabled(focusOk);

        // isTypeLocked returns true when the type can be selected
        boolean currentValid;
        currentValid = isTypeLocked(selectType);
        // When the current type has become locked, fall back to the first selectable entry of
        // MainViewControlPanel.MENU_ITEMS. If none qualifies, selectType stays empty.
        if (!currentValid){
            selectType = "";
            for (String type : MainViewControlPanel.MENU_ITEMS) {
                if (isTypeLocked(type)) {
                    selectType = type;
                    break;
                }
            }
        }
    }

    /**
     * This fixed order is the cycle order that switchToNextType uses.
     */
    private List<String> listEnabledTypes() {
        List<String> list = new ArrayList<>();
        if (micButton.isEnabled()) list.add("MIC");
        if (exposureButton.isEnabled()) list.add("EXPOSURE");
        if (beautyButton.isEnabled()) list.add("BEAUTY");
        if (focusButton.isEnabled()) list.add("FOCUS");
        if (lightButton.isEnabled()) list.add("LIGHT");
        if (zoomButton.isEnabled()) list.add("ZOOM");
        if (whiteBalanceButton.isEnabled()) list.add("WB");
        if (liveButton.isEnabled()) list.add("LIVE");
        return list;
    }

    /**
     * Negates the matching lock check, except for LIVE, which uses isLiveAvailable directly. Empty
     * or unknown strings return false, which makes refreshButtonStates search MENU_ITEMS.
     */
    public static boolean isTypeLocked(String type) {
        switch (type) {
            case "EXPOSURE":
                return !isExposureLocked();
            case "MIC":
                return !isMicLocked();
            case "LIVE":
                return isLiveAvailable();
            case "FOCUS":
                return !isFocusLocked();
            case "LIGHT":
                return !isLightLocked();
            case "BEAUTY":
                return !isBeautyLocked();
            case "WB":
                return !isWhiteBalanceLocked();
            case "ZOOM":
                return !isZoomLocked();
        }
        return false;
    }

    /**
     * Posted by scheduleHide. When it runs, it only reports zoom end to the listener and leaves
     * the panel's visibility unchanged.
     */
    private final Runnable hideRunnable = this::onZoomEnd;

    /**
     * MIC gets a 100 dp seek bar width and every other type 80 dp. Layout params are reassigned
     * only when the pixel width changes, so moving between types with the same width skips a
     * relayout.
     */
    private void updateSeekBarWidth(String type) {
        float dp = "MIC".equals(type) ? 100.0F : 80.0F;
        int px = DensityUtils.dp2px(context, dp);
        ViewGroup.LayoutParams lp = cameraAdjustView.getLayoutParams();
        if (lp.width != px) {
            lp.width = px;
            cameraAdjustView.setLayoutParams(lp);
        }
    }

    /**
     * Only hides the sub-menu for LIVE; it never shows it for other types.
     */
    private void updateLivePanelVisibility() {
        if ("LIVE".equals(selectType)) {
            controlPanelLayout.setVisibility(View.GONE);
        }
    }

    public void refreshLiveVisibility() {
        updateLivePanelVisibility();
    }

    /**
     * Runs only for a smooth request while ChatSettingView.debugEnabled is set. The target subtracts the
     * top padding so the live button lands at the top of the padded area.
     */
    private void scrollToLive(boolean smooth) {
        if (!smooth || !ChatSettingView.debugEnabled) {
            return;
        }
        // Set before show() so that refreshButtonStates keeps LIVE, which is always selectable,
        // and clickButtonFor replays the live button.
        selectType = "LIVE";
        show();
        int target = liveButton.getTop() - scrollView.getPaddingTop();
        scrollView.smoothScrollTo(0, target);
    }

    /**
     * Steps zoom without changing the user's selection. It points the adjust view at ZOOM with
     * zoom's last progress, steps it, then restores the saved type and that type's last progress.
     * A disabled zoom button means no step, no timer and no zoom start.
     */
    private void applyZoomState(boolean increase) {
        if (!zoomButton.isEnabled()) {
            return;
        }
        scheduleHide();
        String saved = selectType;
        cameraAdjustView.setSelectType("ZOOM");
        cameraAdjustView.setVerticalSeekBarProgress(cameraAdjustView.getLastZoomProgress());
        onZoomStart();
        cameraAdjustView.adjustCurrentItem(increase);
        cameraAdjustView.setSelectType(saved);
        cameraAdjustView.setVerticalSeekBarProgress(cameraAdjustView.getLastProgressFor(saved));
    }

    /**
     * The AUTO_SHOW_LIVE_SETTING preference (default true) is copied into the static
     * ChatSettingView.debugEnabled before initViews, which reads it to set the live view's
     * checkbox.
     */
    public CameraControlPanel(Context context, View container, Handler handler, int mode) {
        this.context = context;
        this.panelView = container;
        this.handler = handler;
        this.mode = mode;
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        configPrefs = this.context.getSharedPreferences(
                "av_config_pre", Context.MODE_PRIVATE);
        focusPrefs = this.context.getSharedPreferences(
                "CONTROL_FOCUS", Context.MODE_PRIVATE);
        ChatSettingView.debugEnabled = configPrefs.getBoolean(
                "AUTO_SHOW_LIVE_SETTING", true);
        initViews();
    }

    /**
     * Every view is looked up inside panelView, so the container passed to the constructor must
     * hold all of these ids.
     */
    private void initViews() {
        cameraAdjustView = panelView.findViewById(R.id.adjust_camera_panel_view);
        cameraAdjustView.setBottomTitleVisible(true);

        audioAdjustView = panelView.findViewById(R.id.adjust_audio_panel_view);

        whiteBalanceView = panelView.findViewById(R.id.white_balance_view);
        whiteBalanceView.setTitleVisible(true);

        liveSettingView = panelView.findViewById(R.id.live_setting_view);
        liveSettingView.setCbNoLongerShow(!ChatSettingView.debugEnabled);
        liveSettingView.setBottomTitleVisible(true);

        cameraControlLayout = panelView.findViewById(R.id.camera_control_view_layout);
        scrollView = panelView.findViewById(R.id.scroll_camera_control_view);

        // With more than six controls, size the list so each item takes 2/13 of the visible height
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int childCount = cameraControlLayout.getChildCount();
                // Runs after the post, once layout has happened, so getHeight returns the measured
                // height rather than the pre-layout value.
                int scrollH = scrollView.getHeight();
                if (childCount > 6) {
                    ViewGroup.LayoutParams lp = cameraControlLayout.getLayoutParams();
                    // Example: 8 children in a 650 px scroll view give 650 * 8 * 2 / 13 = 800 px.
                    lp.height = (int) (scrollH * childCount * 2.0F / 13.0F);
                    cameraControlLayout.setLayoutParams(lp);
                }
            }
        });

        micButton = panelView.findViewById(R.id.iv_mic_control);
        exposureButton = panelView.findViewById(R.id.iv_exposure_control);
        beautyButton = panelView.findViewById(R.id.iv_beauty_control);
        focusButton = panelView.findViewById(R.id.iv_focus_control);
        lightButton = panelView.findViewById(R.id.iv_light_control);
        zoomButton = panelView.findViewById(R.id.iv_zoom_control);
        whiteBalanceButton = panelView.findViewById(R.id.iv_wb_control);
        liveButton = panelView.findViewById(R.id.iv_live_setting);
        controlPanelLayout = panelView.findViewById(R.id.camera_control_panel_layout);

        // Zoom starts selected, matching the initial selectType.
        selectedButton = zoomButton;
        micButton.setOnClickListener(this);
        exposureButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        lightButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        whiteBalanceButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);

        // At start only the seek bar adjust view shows; the audio view appears when MIC is chosen.
        cameraAdjustView.setVisibility(View.VISIBLE);
        audioAdjustView.setVisibility(View.GONE);
        // When the audio view dismisses its popup, the whole panel is dismissed through
        // dismissPanel.
        audioAdjustView.setDismissPopupWindowCallback(this::dismissPanel);

        // Returning true consumes every touch on the panel, so touches do not pass through to
        // views underneath.
        panelView.setOnTouchListener((v, event) -> true);

        // On large screens the panel wraps its content in width and takes half the screen height;
        // the shift halves the height, so 1600 becomes 800.
        if (AppSettings.isLargeScreen()) {
            ViewGroup.LayoutParams lp = panelView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = AppSettings.screenHeight >> 1;
            panelView.setLayoutParams(lp);
            panelView.setBackgroundResource(R.drawable.camera_control_panel_bg_shape);
        }
        // The adjust view reports zoom events back here, and they are forwarded to listener.
        cameraAdjustView.setOnCameraZoomEventListener(this);
    }

    /**
     * Forwards to listener; with no listener set, the event is dropped.
     */
    @Override
    public void onZoomStart() {
        if (listener != null) {
            listener.onZoomStart();
        }
    }

    /**
     * Seek-bar cases record a type and a starting progress, which the code after the switch
     * applies. WB and LIVE set selectType themselves and return early, skipping that code. In
     * restricted mode, beauty and light show a prompt and break with an empty type, so the
     * selection stays as it was.
     */
    @Override
    public void onClick(View v) {
        // Shown first for every tap; the LIVE case may hide it again.
        controlPanelLayout.setVisibility(View.VISIBLE);
        String type = "";
        int progress = 0;

        switch (v.getId()) {
            case R.id.iv_mic_control:
                selectedButton.setSelected(false);
                micButton.setSelected(true);
                selectedButton = micButton;
                type = "MIC";
                progress = cameraAdjustView.getLastAudioVolumeProgress();

                // Mic shows the audio view together with the camera adjust view, unlike the other
                // seek-bar types.
                audioAdjustView.show();
                audioAdjustView.setVisibility(View.VISIBLE);
                cameraAdjustView.setVisibility(View.VISIBLE);
                whiteBalanceView.setVisibility(View.GONE);
                liveSettingView.setVisibility(View.GONE);
                break;

            case R.id.iv_beauty_control:
                if (AppSettings.restrictedMode) {
                    AppSettings.showRestrictedModePrompt(context);
                    break;
                }
                selectedButton.setSelected(false);
                beautyButton.setSelected(true);
                selectedButton = beautyButton;
                type = "BEAUTY";
                progress = cameraAdjustView.getLastBeautyProgress();

                audioAdjustView.setVisibility(View.GONE);
                cameraAdjustView.setVisibility(View.VISIBLE);
                whiteBalanceView.setVisibility(View.GONE);
                liveSettingView.setVisibility(View.GONE);
                break;

            case R.id.iv_focus_control:
                selectedButton.setSelected(false);
                focusButton.setSelected(true);
                selectedButton = focusButton;
                type = "FOCUS";
                progress = cameraAdjustView.getLastFocusProgress();

                audioAdjustView.setVisibility(View.GONE);
                cameraAdjustView.setVisibility(View.VISIBLE);
                whiteBalanceView.setVisibility(View.GONE);
                liveSettingView.setVisibility(View.GONE);
                break;

            case R.id.iv_light_control:
                if (AppSettings.restrictedMode) {
                    AppSettings.showRestrictedModePrompt(context);
                    break;
                }
                selectedButton.setSelected(false);
                lightButton.setSelected(true);
                selectedButton = lightButton;
                type = "LIGHT";
                // With preserveSettings on, the stored LIGHT value wins, defaulting to the last
                // brightness progress. Exposure below follows the same rule.
                progress = preserveSettings
                        ? configPrefs.getInt("LIGHT", cameraAdjustView.getLastBrightnessProgress())
                        : cameraAdjustView.getLastBrightnessProgress();

                audioAdjustView.setVisibility(View.GONE);
                cameraAdjustView.setVisibility(View.VISIBLE);
                whiteBalanceView.setVisibility(View.GONE);
                liveSettingView.setVisibility(View.GONE);
                break;

            // Returns before the onZoomEnd check, so switching from ZOOM to WB reports no zoom
            // end; LIVE behaves the same way.
            case R.id.iv_wb_control:
                selectedButton.setSelected(false);
                whiteBalanceButton.setSelected(true);
                selectedButton = whiteBalanceButton;
                selectType = "WB";

                audioAdjustView.setVisibility(View.GONE);
                cameraAdjustView.setVisibility(View.GONE);
                whiteBalanceView.setVisibility(View.VISIBLE);
                liveSettingView.setVisibility(View.GONE);
                return;

            case R.id.iv_exposure_control:
                selectedButton.setSelected(false);
                exposureButton.setSelected(true);
                selectedButton = exposureButton;
                type = "EXPOSURE";
                progress = preserveSettings
                        ? configPrefs.getInt("EXPOSURE", cameraAdjustView.getLastExposureProgress())
                        : cameraAdjustView.getLastExposureProgress();

                audioAdjustView.setVisibility(View.GONE);
                cameraAdjustView.setVisibility(View.VISIBLE);
                whiteBalanceView.setVisibility(View.GONE);
                liveSettingView.setVisibility(View.GONE);
                break;

            case R.id.iv_zoom_control:
                selectedButton.setSelected(false);
                zoomButton.setSelected(true);
                selectedButton = zoomButton;
                type = "ZOOM";
                progress = cameraAdjustView.getLastZoomProgress();

                audioAdjustView.setVisibility(View.GONE);
                cameraAdjustView.setVisibility(View.VISIBLE);
                whiteBalanceView.setVisibility(View.GONE);
                liveSettingView.setVisibility(View.GONE);
                break;

            case R.id.iv_live_setting:
                selectedButton.setSelected(false);
                liveButton.setSelected(true);
                selectedButton = liveButton;
                selectType = "LIVE";
                // With liveStatus 0 the sub-menu is hidden and a prompt is posted as a sticky
                // event if a bus exists; selectType is still LIVE.
                if (AppSettings.liveStatus == 0) {
                    controlPanelLayout.setVisibility(View.GONE);
                    String prompt = context.getString(R.string.str_live_setting_prompt);
                    if (EventBusHelper.getInstance().getBus() != null) {
                        EventBusHelper.getInstance().getBus().postSticky(new PopMessageView.MessageBean2(prompt));
                    }
                    return;
                }

                audioAdjustView.setVisibility(View.GONE);
                cameraAdjustView.setVisibility(View.GONE);
                whiteBalanceView.setVisibility(View.GONE);
                liveSettingView.setVisibility(View.VISIBLE);
                return;
        }

        // Only seek-bar types get here with a non-empty type. onZoomEnd fires whenever ZOOM was
        // selected, re-tapping ZOOM included. The check must come before selectType is
        // overwritten.
        if (!TextUtils.isEmpty(type)) {
            if ("ZOOM".equals(selectType)) {
                onZoomEnd();
            }
            selectType = type;
            cameraAdjustView.setSelectType(selectType);
            updateSeekBarWidth(selectType);
            // Progress is applied after the type and width, so the seek bar shows the new type's
            // value.
            cameraAdjustView.setVerticalSeekBarProgress(progress);
        }
    }

    /**
     * Also reached through hideRunnable, and from onClick when ZOOM gives way to another seek-bar
     * type.
     */
    @Override
    public void onZoomEnd() {
        if (listener != null) {
            listener.onZoomEnd();
        }
    }

    /**
     * Treats the value as degrees. It animates all eight buttons to that rotation over 300 ms and
     * passes the raw value to the four sub-views.
     */
    @Override
    public void onStatusChanged(int rotation) {
        float deg = rotation;
        long ms = 300;
        micButton.animate().rotation(deg).setDuration(ms);
        exposureButton.animate().rotation(deg).setDuration(ms);
        beautyButton.animate().rotation(deg).setDuration(ms);
        focusButton.animate().rotation(deg).setDuration(ms);
        lightButton.animate().rotation(deg).setDuration(ms);
        zoomButton.animate().rotation(deg).setDuration(ms);
        whiteBalanceButton.animate().rotation(deg).setDuration(ms);
        liveButton.animate().rotation(deg).setDuration(ms);

        cameraAdjustView.onStatusChanged(rotation);
        audioAdjustView.onStatusChanged(rotation);
        liveSettingView.onStatusChanged(rotation);
        whiteBalanceView.onStatusChanged(rotation);
    }

    /**
     * Disabled buttons are dimmed to 30% alpha; the other set*Enabled methods follow the same
     * pattern.
     */
    public void setBeautyEnabled(boolean enabled) {
        beautyButton.setAlpha(enabled ? 1.0f : 0.3f);
        beautyButton.setEnabled(enabled);
    }

    /**
     * Sets the static flag for every instance. Buttons change only at the next
     * refreshButtonStates, which show() runs.
     */
    public void forceVisible() {
        forceVisible = true;
    }

    public void setExposureEnabled(boolean enabled) {
        exposureButton.setAlpha(enabled ? 1.0f : 0.3f);
        exposureButton.setEnabled(enabled);
    }

    public void setFocusEnabled(boolean enabled) {
        focusButton.setAlpha(enabled ? 1.0f : 0.3f);
        focusButton.setEnabled(enabled);
    }

    public void setLightEnabled(boolean enabled) {
        lightButton.setAlpha(enabled ? 1.0f : 0.3f);
        lightButton.setEnabled(enabled);
    }

    public void setMicEnabled(boolean enabled) {
        micButton.setAlpha(enabled ? 1.0f : 0.3f);
        micButton.setEnabled(enabled);
    }

    public void setCallback(PanelVisibilityCallback callback) {
        this.callback = callback;
    }

    public void onPaused() {
        cameraAdjustView.resetExposureView();
    }

    public void onResumed() {
        cameraAdjustView.resetCameraState();
    }

    /**
     * Order matters. Locks are refreshed first so selectType is valid, then the panel shows and
     * the callback is told, then the selected button's click is replayed to rebuild the sub-views.
     * An empty selectType hides the sub-menu and skips the replay and the layout fitting.
     */
    public void show() {
        refreshButtonStates();
        panelView.setVisibility(View.VISIBLE);

        if (callback != null) {
            callback.onPanelOpened();
        }

        if (TextUtils.isEmpty(selectType)) {
            controlPanelLayout.setVisibility(View.GONE);
            return;
        }
        controlPanelLayout.setVisibility(View.VISIBLE);

        clickButtonFor(selectType);
        cameraAdjustView.fitSeekBarLayout();
        liveSettingView.adjustLayoutSize();
    }

    public void setListener(ActivityCallback listener) {
        this.listener = listener;
    }

    public void setWhiteBalanceEnabled(boolean enabled) {
        whiteBalanceButton.setAlpha(enabled ? 1.0f : 0.3f);
        whiteBalanceButton.setEnabled(enabled);
    }

    public void setZoomEnabled(boolean enabled) {
        zoomButton.setAlpha(enabled ? 1.0f : 0.3f);
        zoomButton.setEnabled(enabled);
    }

    /**
     * Does nothing while the adjust view reports a camera reopen. Otherwise it hides the panel as
     * INVISIBLE, notifies the callback, re-evaluates beauty and cancels any pending hideRunnable,
     * so no zoom end is reported afterward.
     */
    public void dismissPanel() {
        if (cameraAdjustView.isReopenCamera()) {
            return;
        }
        panelView.setVisibility(View.INVISIBLE);
        if (callback != null) {
            callback.onPanelClosed();
        }
        updateBeautyState();
        panelView.removeCallbacks(hideRunnable);
    }

    public void hideSubMenu() {
        controlPanelLayout.setVisibility(View.GONE);
    }

    /**
     * With no selectable type, the sub-menu stays hidden.
     */
    public void showSubMenu() {
        if (!TextUtils.isEmpty(selectType)) {
            controlPanelLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The audio route changed: the microphone view shows the new route.
     */
    public void onAudioRouteChanged() {
        audioAdjustView.show();
    }

    public void applyAdjustment(boolean increase) {
        // A hidden panel always steps zoom. A visible panel sends WB to the white balance view,
        // ignores LIVE and sends every other type to the adjust view. Only ZOOM restarts the hide
        // timer and raises onZoomStart.
        if (!isPanelVisible()) {
            // applyZoomState restores the previous type afterward, so the selection does not move.
            applyZoomState(increase);
            return;
        }
        if ("WB".equals(selectType)) {
            whiteBalanceView.adjustSeekBar(increase);
            return;
        }

        if (!"LIVE".equals(selectType)) {
            cameraAdjustView.adjustCurrentItem(increase);
            if ("ZOOM".equals(selectType)) {
                scheduleHide();
                onZoomStart();
            }
            return;
        }
    }

    /**
     * These three pass l to the adjust view's adjustExposure, adjustFocus and adjustZoom, in that
     * order.
     */
    public void addZoomListener(AdjustEvent l) {
        cameraAdjustView.adjustExposure(l);
    }

    public void removeZoomListener(AdjustEvent l) {
        cameraAdjustView.adjustFocus(l);
    }

    public void setZoomListener(AdjustEvent l) {
        cameraAdjustView.adjustZoom(l);
    }

    /**
     * The ratio is passed through unchanged; it is dropped when no listener is set.
     */
    @Override
    public void onZoomChanged(float ratio) {
        if (listener != null) {
            listener.onZoomChanged(ratio);
        }
    }

    /**
     * Enables the beauty control, or disables it and stops a running beauty effect while it is locked.
     */
    public void updateBeautyState() {
        if (isBeautyLocked()) {
            setBeautyEnabled(false);
            if (CaptureManager.getInstance().isStarted()) {
                CaptureManager.getInstance().stop();
                // Beauty progress is reset to 0 only when a running capture was stopped.
                cameraAdjustView.setLastBeautyProgress(0);
            }
        } else {
            setBeautyEnabled(true);
        }
    }

    public void clearForceVisible() {
        forceVisible = false;
    }

    /**
     * Skipped entirely during a camera reopen. Otherwise it resets camera state and reads the
     * preserve flag. When the flag is set, it reapplies light, white balance, and the current
     * camera's exposure and focus modes and values.
     */
    public void restorePreferences() {
        if (cameraAdjustView.isReopenCamera()) {
            return;
        }
        cameraAdjustView.resetCameraState();
        preserveSettings = defaultPrefs.getBoolean(context.getString(R.string.str_key_preserve_settings), false);

        if (preserveSettings) {
            cameraAdjustView.setSelectType("LIGHT");
            // preserveSettings is true inside this block, so the stored LIGHT value is applied,
            // defaulting to the last brightness progress.
            cameraAdjustView.applyProgress(preserveSettings
                    ? configPrefs.getInt("LIGHT", cameraAdjustView.getLastBrightnessProgress())
                    : cameraAdjustView.getLastBrightnessProgress());
            whiteBalanceView.restoreSettings();

            // Keys are per camera: the type name followed by the camera index, such as EXPOSURE1
            // for index 1. focusPrefs holds the auto flag (default true) and configPrefs holds the
            // manual progress under the same key.
            String exKey = "EXPOSURE" + ChatSettingView.getCurrent_camera_index();
            boolean exAuto = focusPrefs.getBoolean(exKey, true);
            CameraController2.getInstance().setExposureAuto(exAuto);
            // The auto flag is passed to the controller either way; manual progress is restored
            // only when auto is off.
            if (!exAuto) {
                cameraAdjustView.setSelectType("EXPOSURE");
                int def = cameraAdjustView.getLastExposureProgress();
                if (preserveSettings) {
                    def = configPrefs.getInt(exKey, def);
                }
                cameraAdjustView.applyProgress(def);
            }

            String focKey = "FOCUS" + ChatSettingView.getCurrent_camera_index();
            boolean focAuto = focusPrefs.getBoolean(focKey, true);
            CameraController2.getInstance().setFocusAuto(focAuto);
            if (!focAuto) {
                cameraAdjustView.setSelectType("FOCUS");
                int def = cameraAdjustView.getLastFocusProgress();
                if (preserveSettings) {
                    def = configPrefs.getInt(focKey, def);
                }
                cameraAdjustView.applyProgress(def);
            }
        }
        // Runs whether or not settings were preserved.
        updateBeautyState();
    }
}
