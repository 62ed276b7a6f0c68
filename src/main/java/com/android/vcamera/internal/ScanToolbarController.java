/*
 * Drives the top panel. In idle state it shows the scan button and the selected R name; in live
 * state it shows live time, bitrate, resolution and an info line. The owner switches states with
 * showIdleState and showLiveState and pushes figures through updateLiveInfo. During an ad
 * countdown, onTick and onFinished own the info line and updateLiveInfo leaves its text alone. A
 * scan click, debounced to one every two seconds, checks camera permission and then launches the
 * capture activity for a result.
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.GlobalConstant;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;
import com.gardario.android.anywhere.component.AudioProgressBar;
import com.gardario.android.anywhere.tvuscan.TVUCaptureActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Controls the scan button and the live info views of the top panel.
 */
public class ScanToolbarController implements View.OnClickListener, ScteInsertionHelper.ScteCountdownListener {
    private Context context;
    private View rootView;
    private SharedPreferences preferences;
    /**
     * Time of the last accepted scan click; the starting value of zero lets the first click
     * through.
     */
    private long lastClickTime = 0L;

    public interface ExpandListener {
        void onExpandClicked();
    }

    /**
     * Notified when the bitrate layout is tapped; it may stay null.
     */
    private ExpandListener expandListener;

    /**
     * Minimum gap, in milliseconds, between accepted scan clicks.
     */
    private static final int REQUEST_SCAN_CODE_TIMEOUT_MS = 2000;
    private static final float BITRATE_EXPAND_MIN = 0f;
    /**
     * Icon rotation in degrees for the collapsed and expanded bitrate details.
     */
    private static final float BITRATE_EXPAND_MAX = 180f;
    private ImageButton buttonScanBarcode;
    private TextView selectRView;
    private TextView rInfoView;
    private TextView liveTimeView;
    private TextView bitrateView;
    private View bitrateExpandLayout;
    private ImageView bitrateExpandIcon;
    private TextView resolutionView;
    private int unitColor;
    /**
     * onTick builds the countdown text as adPrefix + seconds + unitSuffix, so 15 gives AD: 15s.
     */
    private String unitSuffix = "s";
    private String adPrefix = "AD: ";
    private AudioProgressBar leftAudioBar;
    private AudioProgressBar rightAudioBar;

    public ScanToolbarController(Context context, View rootView, SharedPreferences preferences) {
        this.context = context;
        this.rootView = rootView;
        this.preferences = preferences;
        initViews();
    }

    private void initViews() {
        buttonScanBarcode = rootView.findViewById(R.id.buttonScanBarcode);
        selectRView = rootView.findViewById(R.id.tv_select_r);
        rInfoView = rootView.findViewById(R.id.tv_r_info);
        liveTimeView = rootView.findViewById(R.id.tv_live_time);
        bitrateView = rootView.findViewById(R.id.tv_live_bitrate);
        bitrateExpandLayout = rootView.findViewById(R.id.layout_bitrate_expand);
        bitrateExpandIcon = rootView.findViewById(R.id.iv_bitrate_expand);
        resolutionView = rootView.findViewById(R.id.tv_live_resolution);
        leftAudioBar = rootView.findViewById(R.id.top_audio_bar_left);
        rightAudioBar = rootView.findViewById(R.id.top_audio_bar_right);
        unitColor = ContextCompat.getColor(context, R.color.link_speed_unit_text);

        // The minimum width is the widest bitrate label plus the icon, so the layout does not
        // shrink as the value changes.
        int maxBitrateText = BitrateTextFormatter.measureBitrateWidth(bitrateView, unitColor);
        int expandIconWidth = bitrateExpandIcon.getLayoutParams().width;
        bitrateExpandLayout.setMinimumWidth(maxBitrateText + expandIconWidth);

        buttonScanBarcode.setOnClickListener(this);
        bitrateExpandLayout.setOnClickListener(this);
    }

    public void setScanEnabled(boolean enabled) {
        // A disabled button is dimmed to 30% opacity as well as made unclickable.
        buttonScanBarcode.setAlpha(enabled ? 1.0f : 0.3f);
        buttonScanBarcode.setEnabled(enabled);
    }

    @Override
    public void onTick(int remainingSeconds) {
        // Zero ends the countdown: the colour returns to white and the selected R name is shown
        // again.
        if (remainingSeconds == 0) {
            rInfoView.setTextColor(context.getColor(R.color.white));
            rInfoView.setText(RSelectionHelper.getSelectedRName());
        } else
            rInfoView.setText(adPrefix + remainingSeconds + unitSuffix);
    }

    @Override
    public void onFinished() {
        // Turns the info line red and leaves the text as onTick last set it.
        rInfoView.setTextColor(context.getColor(R.color.solid_red));
    }

    public AudioProgressBar getLeftAudioBar() {
        return leftAudioBar;
    }

    public AudioProgressBar getRightAudioBar() {
        return rightAudioBar;
    }

    public TextView getSelectRView() {
        return selectRView;
    }

    public void showIdleState() {
        buttonScanBarcode.setVisibility(View.VISIBLE);
        selectRView.setVisibility(View.VISIBLE);
        // Refreshes the label so it shows the current selection each time the panel goes idle.
        setSelectedR(RSelectionHelper.getSelectedRName());
        rInfoView.setVisibility(View.GONE);
        liveTimeView.setVisibility(View.GONE);
        bitrateExpandLayout.setVisibility(View.GONE);
        resolutionView.setVisibility(View.GONE);
    }

    public void showLiveState() {
        buttonScanBarcode.setVisibility(View.GONE);
        selectRView.setVisibility(View.GONE);
        rInfoView.setVisibility(View.VISIBLE);
        liveTimeView.setVisibility(View.VISIBLE);
        bitrateExpandLayout.setVisibility(View.VISIBLE);
        resolutionView.setVisibility(View.VISIBLE);
    }

    public void startScan(int codeFormat) {
        // Without the camera permission (type 7), a denial message is posted and the permission is
        // requested. The scan is not started, so the user must tap again after granting it.
        if (!TVUPermissionUtil.isTypeGranted(7)) {
            EventBus eventBus = EventBusHelper.getInstance().getBus();
            if (eventBus != null) {
                eventBus.post(GlobalConstant.PermissionDeniedMsg.MSG_TYPE_DENY_CAMERA_PERMISSION);
            }
            TVUPermissionUtil.request(context, 7);
            return;
        }

        Context ctx = context;
        // Only a RecorderActivity host receives the capture message.
        if (ctx instanceof RecorderActivity) {
            ((RecorderActivity) ctx).sendCameraCaptureMessage();
        }

        // Clears the pending-result and tip flags before each new scan.
        AppSettings.scanResultPending = false;
        AppSettings.scanTipShown = false;
        // The capture activity is started for result with request code 291, which requires the
        // context to be an Activity because of the cast.
        Intent intent = new Intent(context, TVUCaptureActivity.class);
        intent.putExtra("SCAN_WIDTH", 800);
        intent.putExtra("SCAN_HEIGHT", 800);
        // Format 0, the one the scan button uses, also sends the alert URL and the device info.
        if (codeFormat == 0) {
            intent.putExtra("REQUEST_URL", ChatSettingView.getAlertUrlBase(preferences));
            intent.putExtra("REQUEST_PARAMS", ChatSettingView.buildDeviceInfoJson(context));
        }
        intent.putExtra("SCAN_CODE_FORMAT", codeFormat);
        intent.putExtra("ENABLE_GROUP_TOKEN", ChatSettingView.restartAfterDelay);
        ((Activity) context).startActivityForResult(intent, 291);
    }

    public void setBitrateExpanded(boolean isExpanded) {
        bitrateExpandIcon.setRotation(isExpanded ? BITRATE_EXPAND_MAX : BITRATE_EXPAND_MIN);
    }

    public void setExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    public void setSelectedR(String rName) {
        String displayText;
        // An empty name or the literal N/A falls back to the localized select prompt.
        if (TextUtils.isEmpty(rName) || "N/A".equals(rName)) {
            displayText = context.getString(R.string.str_top_panel_select_r);
        } else {
            displayText = rName;
        }
        selectRView.setText(String.format("   %1$s", displayText));
    }

    public void updateLiveInfo(String time, long bitrate, String resolution) {
        // While an ad is playing, onTick owns the info line, so the name is not written over the
        // countdown.
        if (!ScteInsertionHelper.getInstance().isAdPlaying()) {
            rInfoView.setText(RSelectionHelper.getSelectedRName());
        }
        liveTimeView.setText(time);
        // The bitrate is formatted as bits per second and then styled with the unit colour.
        bitrateView.setText(BitrateTextFormatter.formatBitrateLabel(BitrateFormatter.formatBitsPerSecond(bitrate), unitColor));
        resolutionView.setText(resolution);
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to analytics before it is handled.
        AnalyticsEventMapper.getInstance().onButtonClick(v.getId());
        if (v.getId() == R.id.buttonScanBarcode) {
            long timeStamp = System.currentTimeMillis();
            // With clicks at 10000 and 11500 ms, the second is ignored because 1500 < 2000. A
            // click at 12000 passes and resets the mark.
            if (timeStamp - lastClickTime >= REQUEST_SCAN_CODE_TIMEOUT_MS) {
                lastClickTime = timeStamp;
                startScan(0);
            }
        } else if (v.getId() == R.id.layout_bitrate_expand) {
            if (expandListener != null) {
                expandListener.onExpandClicked();
            }
        }
    }
}
