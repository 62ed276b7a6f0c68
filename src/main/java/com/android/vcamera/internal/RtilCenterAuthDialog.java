/*
 * Full-screen, non-cancelable dialog that asks the user to authorize or stop remote viewing for
 * one service, then reports the answer through the remote center API singleton. showRtilAuthDialog
 * sets the target type and mode before show, because onStart reads both to pick the texts and, in
 * the two request modes, to start a five-second countdown. A button press or the end of the
 * countdown dismisses the dialog. In the request modes, the choice is stored per service in
 * preferences, a matching response or start call is sent, and the countdown is cancelled so it
 * cannot also report a timeout.
 */
package com.android.vcamera.internal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;

/**
 * 媒体中心认证浮层
 */
public class RtilCenterAuthDialog extends Dialog implements View.OnClickListener {

    /**
     * MODE_REQUEST and MODE_REQUEST_ALT both ask for consent and differ only in which calls they
     * send. MODE_STOP asks to stop viewing and has no countdown.
     */
    public static final int MODE_REQUEST = 0;
    public static final int MODE_STOP = 1;
    public static final int MODE_REQUEST_ALT = 2;

    private TextView titleView;
    private TextView messageView;
    private TextView countdownView;
    private Button denyButton;
    private Button acceptButton;
    private String targetType;
    private int mode = MODE_REQUEST;
    private static final long COUNTDOWN_INTERVAL_MS = 1000;
    /**
     * Runs for 5000 ms in 1000 ms ticks.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(COUNTDOWN_INTERVAL_MS * 5, COUNTDOWN_INTERVAL_MS) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds up to whole seconds: 4999 ms left shows (5s), and 999 ms shows (1s).
            countdownView.setText(String.format("(%ds)", millisUntilFinished / COUNTDOWN_INTERVAL_MS + 1));
        }

        @Override
        public void onFinish() {
            // Reached only if no button cancelled the timer, and MODE_STOP never starts it. A
            // timeout in either request mode is reported as a refusal.
            dismiss();
            if (mode == MODE_REQUEST) {
                TVURtilCenterApi.getInstance().sendCommonResponse(false, "User authorization timeout");
            } else if (mode == MODE_REQUEST_ALT) {
                TVURtilCenterApi.getInstance().sendRtilFeatureResponse(false, "User authorization timeout");
            }
        }
    };
    private final PreferenceHelper prefs;

    public RtilCenterAuthDialog(@NonNull Context context) {
        super(context, R.style.streamDialog);
        // Choices are stored in the "RTIL_CENTER_PREF" preferences under one key per service: 2
        // after accept, 1 after deny.
        prefs = PreferenceHelper.getInstance("RTIL_CENTER_PREF");
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private String getServiceName(String targetType) {
        // A null target throws NullPointerException in this switch, so the target type must be set
        // before onStart. An unknown type gives an empty name.
        switch (targetType) {
            case "Channel":
                return getContext().getString(R.string.str_service_tvu_channel);
            case "Search":
                return getContext().getString(R.string.str_service_tvu_search);
            case "cc":
                return getContext().getString(R.string.str_service_tvu_command_center);
            default:
                return "";
        }
    }

    /**
     * Shows the dialog for one service (cc, Channel or Search) in the given mode.
     */
    public static void showRtilAuthDialog(Context context, String targetType, int mode) {
        RtilCenterAuthDialog dialog = new RtilCenterAuthDialog(context);
        dialog.setTargetType(targetType);
        dialog.setMode(mode);
        dialog.show();
    }

    /**
     * Must be called before show, because onStart reads the mode to choose texts and the
     * countdown.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTargetType(String target) {
        targetType = target;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_rtil_center_auth_accept:
                // Accept grants authorization for the target type. MODE_REQUEST then starts
                // viewing, and MODE_REQUEST_ALT prepares and starts alternate viewing. In
                // MODE_STOP it calls sendStopPreviewNotify(2).
                dismiss();
                //首次请求观看 同意
                if (mode == MODE_REQUEST || mode == MODE_REQUEST_ALT) {
                    if ("cc".equals(targetType)) {
                        prefs.putInt("COMMAND_CENTER_AUTH", 2);
                    } else if ("Channel".equals(targetType)) {
                        prefs.putInt("CHANNEL_AUTH", 2);
                    } else if ("Search".equals(targetType)) {
                        prefs.putInt("SEARCH_AUTH", 2);
                    }
                    TVURtilCenterApi.getInstance().addService(targetType);
                    if (mode == MODE_REQUEST) {
                        TVURtilCenterApi.getInstance().postJoinMeeting();
                    } else {
                        TVURtilCenterApi.getInstance().sendRtilFeatureSuccess();
                        TVURtilCenterApi.getInstance().showRemoteViewing();
                    }
                    // Cancelling stops onFinish from also sending a timeout response after the
                    // user has answered.
                    cancelCountdown();
                } else if (mode == MODE_STOP) {
                    //强制停止
                    TVURtilCenterApi.getInstance().sendStopPreviewNotify(2);
                }
                break;
            case R.id.btn_rtil_center_auth_deny:
                dismiss();
                // In MODE_STOP, deny only dismisses the dialog and sends nothing.
                if (mode == MODE_REQUEST || mode == MODE_REQUEST_ALT) {
                    if ("cc".equals(targetType)) {
                        prefs.putInt("COMMAND_CENTER_AUTH", 1);
                    } else if ("Channel".equals(targetType)) {
                        prefs.putInt("CHANNEL_AUTH", 1);
                    } else if ("Search".equals(targetType)) {
                        prefs.putInt("SEARCH_AUTH", 1);
                    }
                    if (mode == MODE_REQUEST) {
                        TVURtilCenterApi.getInstance().sendCommonResponse(false, "User has refused authorization");
                    } else {
                        TVURtilCenterApi.getInstance().sendRtilFeatureResponse(false, "User has refused authorization");
                    }
                    cancelCountdown();
                }
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up here so that onStart can set their texts; Dialog.show runs onCreate
        // before onStart.
        setContentView(R.layout.rtil_center_auth_dialog_layout);
        titleView = findViewById(R.id.tv_rtil_center_auth_title);
        messageView = findViewById(R.id.tv_rtil_center_auth_message);
        countdownView = findViewById(R.id.tv_rtil_center_auth_countdown);
        denyButton = findViewById(R.id.btn_rtil_center_auth_deny);
        acceptButton = findViewById(R.id.btn_rtil_center_auth_accept);
        denyButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Back presses and outside touches cannot close the dialog, so the buttons and the
        // countdown are the only ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A mode other than the three constants leaves the layout's default texts and starts no
        // countdown, and its buttons only dismiss.
        if (mode == MODE_REQUEST || mode == MODE_REQUEST_ALT) {
            titleView.setText(R.string.str_request_for_viewing_title);
            messageView.setText(String.format(getContext().getString(R.string.str_request_for_viewing_content), getServiceName(targetType)));
            countdownView.setVisibility(View.VISIBLE);
            denyButton.setText(R.string.str_dialog_deny);
            acceptButton.setText(R.string.str_dialog_accept);
            // onStart runs on every show, and start restarts the countdown from five seconds.
            countDownTimer.start();
        } else if (mode == MODE_STOP) {
            titleView.setText(R.string.str_stop_viewing_title);
            messageView.setText(R.string.str_stop_viewing_content);
            countdownView.setVisibility(View.INVISIBLE);
            denyButton.setText(R.string.str_dialog_cancel);
            acceptButton.setText(R.string.str_dialog_Stop);
        }
    }

}
