/*
 * Bottom sheet that lets the user pick a bitrate from 1 to 20 on a number wheel, shown as "N
 * mbps", and reports the pick to a listener. onCreate inflates the layout and initViews sets up
 * the wheel and both buttons, starting from the bitrate passed to the constructor. onStart sets
 * the sheet's height. Apply reports the wheel value only when it differs from the starting one,
 * and both buttons close the sheet.
 */
package com.gardario.android.anywhere.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.vcamera.internal.BaseBottomSheetDialog;
import com.android.vcamera.internal.DensityUtils;
import com.gardario.android.anywhere.R;

public class BitrateDialog extends BaseBottomSheetDialog implements View.OnClickListener {

    private static final int SHEET_HEIGHT_DP = 180;

    private NumberPicker bitratePicker;
    private AppCompatTextView cancelButton;
    private AppCompatTextView applyButton;

    /**
     * Starting wheel position; the constructor overwrites this default, and applyBitrate compares
     * against it.
     */
    private int currentBitrate = 5;
    /**
     * No-op default, so applyBitrate can call the listener even if setListener was never used.
     */
    private BitrateChangeListener listener = (bitrate) -> {

    };

    public BitrateDialog(@NonNull Context context,int currentBitrate) {
        super(context, R.style.DarkBgBottomSheetDialogStyle);
        this.currentBitrate = currentBitrate;
    }

    /**
     * Example: opened at 5 and applied at 8, the listener gets 8; applied at 5, nothing is
     * reported.
     */
    private void applyBitrate(){
        int newBitrate = bitratePicker.getValue();
        if(currentBitrate != newBitrate){
            listener.onBitrateChanged(newBitrate);
        }
    }

    private void initViews(){
        bitratePicker = findViewById(R.id.picker_bitrate);
        cancelButton = findViewById(R.id.tv_cancel);
        applyButton = findViewById(R.id.tv_apply);

        View view = bitratePicker.getChildAt(0);
        if (view instanceof EditText) {
            ((EditText) view).setFilters(new InputFilter[0]);
        }
        // Wrapping is turned off before the range and value are set, so NumberPicker clamps a
        // starting value outside 1..20 to the nearer end instead of wrapping it.
        bitratePicker.setWrapSelectorWheel(false);
        bitratePicker.setMinValue(1);
        bitratePicker.setMaxValue(20);
        bitratePicker.setValue(currentBitrate);
        // The formatter changes only the shown text; getValue still returns the bare number, e.g.
        // 8 for "8 mbps".
        bitratePicker.setFormatter(value -> value + " mbps");

        applyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    @Override
    protected void configureSystemUi() {
        // Immersive full screen: hide the status and navigation bars.
        getWindow().getDecorView().setSystemUiVisibility(3846);
    }

    public void setListener(@NonNull BitrateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Apply reports any change and then closes; cancel closes without reporting.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_apply) {
            applyBitrate();
            dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(R.layout.cbr_recording_bitrate_layout,  null));
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looked up in onStart, after onCreate has set the content view.
        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        // 180 dp is converted to pixels for the device's screen density.
        layoutParams.height = DensityUtils.dp2px(context, SHEET_HEIGHT_DP);
    }

    interface BitrateChangeListener{
        void onBitrateChanged(int bitrate);
    }
}
