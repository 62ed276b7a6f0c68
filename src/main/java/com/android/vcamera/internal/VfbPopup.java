package com.android.vcamera.internal;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;

/**
 * Popup that starts and stops the return video (VFB): it lists the online receivers of the R
 * list, and "MediaHub" while the RTIL centre offers its return video, and the kind of source the
 * video comes from ("receiver" or "sdi", the device types RvfManager.startRvf takes). Start hands
 * the chosen pair to the listener, which starts or stops RVF; the button reads Stop while RVF
 * runs. The content turns with the device like the other rotatable views.
 */
public class VfbPopup implements StatusListener {

    public interface VfbListener {
        void onStart(String transmitter, String receiver);

        void onDismissed();
    }

    private static final String[] TRANSMITTERS = {"receiver", "sdi"};

    private final Activity activity;
    private PopupWindow popupWindow;
    private LinearLayout contentView;
    private RadioGroup transmitterGroup;
    private RadioGroup receiverGroup;
    private Button startButton;
    private VfbListener listener;

    public VfbPopup(Activity activity) {
        this.activity = activity;
    }

    public void setListener(VfbListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the popup; show builds it on first use when this was not called before.
     */
    public void initView() {
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dpToPx(activity, 12);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setBackgroundColor(Color.argb(204, 0, 0, 0));

        transmitterGroup = new RadioGroup(activity);
        transmitterGroup.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < TRANSMITTERS.length; i++) {
            RadioButton button = new RadioButton(activity);
            button.setId(View.generateViewId());
            button.setText(TRANSMITTERS[i]);
            button.setTextColor(Color.WHITE);
            transmitterGroup.addView(button);
            if (i == 0) {
                transmitterGroup.check(button.getId());
            }
        }
        contentView.addView(transmitterGroup);

        receiverGroup = new RadioGroup(activity);
        contentView.addView(receiverGroup);

        startButton = new Button(activity);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStart(getChecked(transmitterGroup), getChecked(receiverGroup));
                }
            }
        });
        contentView.addView(startButton);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
        updateStartButton();
    }

    private String getChecked(RadioGroup group) {
        View checked = group.findViewById(group.getCheckedRadioButtonId());
        return checked instanceof RadioButton ? ((RadioButton) checked).getText().toString() : "";
    }

    /**
     * Lists the receivers that are online now and shows the popup in the middle of the anchor.
     */
    public void show(View anchor) {
        if (popupWindow == null) {
            initView();
        }
        receiverGroup.removeAllViews();
        String rList = ChatEngine.getRList();
        // While the RTIL centre offers its return video (kept from 901 until 902), the media hub
        // is one more choice.
        if (!MediaHubManager.getInstance().getRtilMessages().isEmpty()) {
            rList = (rList == null ? "" : rList) + ",MediaHub";
        }
        if (!TextUtils.isEmpty(rList)) {
            for (String receiver : rList.split(",")) {
                if (TextUtils.isEmpty(receiver)) {
                    continue;
                }
                RadioButton button = new RadioButton(activity);
                button.setId(View.generateViewId());
                button.setText(receiver);
                button.setTextColor(Color.WHITE);
                receiverGroup.addView(button);
            }
        }
        updateStartButton();
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Start while no return video plays, Stop while it does.
     */
    public void updateStartButton() {
        if (startButton != null) {
            startButton.setText(AppSettings.rvfActive ? R.string.str_vfb_stop : R.string.str_vfb_start);
        }
    }

    @Override
    public void onStatusChanged(int rotation) {
        if (contentView != null) {
            contentView.animate().rotation(rotation).setDuration(300);
        }
    }
}
