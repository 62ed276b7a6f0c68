/*
 * Asks the user, once, whether to switch the push-stream region, and clears stored party settings
 * when they agree. The host calls shouldShowSwitchRegion to decide whether to show the dialog; the
 * host activity must implement SwitchRegionListener, which onAttach checks. Either button
 * dismisses the dialog, tells the listener and sets the PUSH_STREAM_SWITCH_REGION flag in the
 * "CONFIGURATION" preferences. While that flag is set, shouldShowSwitchRegion returns false.
 */
package com.gardario.android.anywhere.component;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.PreferenceHelper;
import com.gardario.android.anywhere.R;

import java.util.Locale;

public class PushStreamSwitchRegionDialog extends DialogFragment {
    private static final int DIALOG_WIDTH_DP = 270;
    private static final int DIALOG_HEIGHT_DP = 162;
    private static final String CHINESE_LANGUAGE = new Locale("zh").getLanguage();
    private static final String CHINA_REGION_CODE = "cn";
    private SwitchRegionListener listener;
    private PreferenceHelper preferences;

    public static PushStreamSwitchRegionDialog newInstance() {
        PushStreamSwitchRegionDialog dialog = new PushStreamSwitchRegionDialog();
        // A theme of 0 makes the fragment pick its default theme for the no-title style.
        dialog.setStyle(STYLE_NO_TITLE, 0);
        return dialog;
    }

    /**
     * Assigns preferences. The view is also given preferences when it is created, so the
     * buttons work on a recreated instance.
     */
    public boolean shouldShowSwitchRegion(Context context) {
        preferences = PreferenceHelper.getInstance("CONFIGURATION");
        if (preferences.getBoolean("PUSH_STREAM_SWITCH_REGION", false)) {
            return false;
        }
        String vreporterRegion = preferences.getString("DEVICE_CONFIG_LABEL", context.getString(R.string.str_region_global_value));
        Locale locale = Locale.getDefault();
        String currentLanguage = locale.getLanguage();
        // True only when the device language is Chinese and the stored region label does not
        // contain "cn", ignoring case. For example, a label of "Global" gives true, while
        // "CN-East" lowercases to "cn-east" and gives false.
        return currentLanguage.equals(CHINESE_LANGUAGE) && !vreporterRegion.toLowerCase()
                .contains(CHINA_REGION_CODE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SwitchRegionListener) context;
        } catch (ClassCastException e) {
            // Rethrown with the host's name, so a host that does not implement the listener fails
            // at attach time rather than on the first click.
            throw new ClassCastException(getActivity().toString() +
                    " must implement PushStreamSwitchRegionListener");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.push_stream_switch_region_layout, viewGroup, false);
        ButterKnife.bind(this, view);
        preferences = PreferenceHelper.getInstance("CONFIGURATION");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        int dialogWidth = DensityUtils.dp2px(getActivity(), DIALOG_WIDTH_DP);
        int dialogHeight = DensityUtils.dp2px(getActivity(), DIALOG_HEIGHT_DP);
        // The dialog cannot be cancelled with back or an outside touch, so it closes only through
        // one of its two buttons.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        // Colour 0 is fully transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @OnClick({R.id.btn_cancel_switch_region, R.id.btn_confirm_switch_region})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm_switch_region:
                dismiss();
                listener.onConfirmSwitchRegion();
                preferences.putBoolean("PUSH_STREAM_SWITCH_REGION", true);
                // Confirming blanks the five stored party settings in addition to setting the
                // flag; cancelling only sets the flag.
                preferences.putString("AGORA_PARTY_URL", "");
                preferences.putString("AGORA_PARTY_CODE", "");
                preferences.putString("AGORA_PARTY_NAME", "");
                preferences.putString("AGORA_PARTY_ENV", "");
                preferences.putString("AGORA_SLOT_NUM", "");
                break;
            case R.id.btn_cancel_switch_region:
                dismiss();
                listener.onCancelSwitchRegion();
                preferences.putBoolean("PUSH_STREAM_SWITCH_REGION", true);
                break;
        }
    }

    public interface SwitchRegionListener {

        void onConfirmSwitchRegion();

        void onCancelSwitchRegion();

    }

}
