/*
 * Dialog fragment that offers the user a new app theme. Its layout has a close icon that dismisses
 * the dialog and an explore button that opens a confirmation alert. It also has a checkbox that
 * turns off future showings by writing the inverse of its state to SHOW_EXPLORE_THEME_DIALOG.
 * Confirming writes the new-theme flag to the default shared preferences, posts a restart
 * notification and exits the app. onResume fixes the window at 270 by 240 dp with a transparent
 * background and makes the dialog non-cancellable. onResume also loads the preferences that the
 * confirm handler writes to, so that handler relies on onResume having run first.
 */
package com.android.vcamera.internal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;

public class ExploreThemeDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Dialog height and width in dp; onResume uses the same numbers as literals before converting
     * them to pixels.
     */
    private static final int DIALOG_HEIGHT_DP = 240;
    private static final int DIALOG_WIDTH_DP = 270;
    private CheckBox ignoreCheckBox;
    private TextView ignoreHintView;
    private SharedPreferences prefs;

    private void onIgnoreCheckedChanged(CompoundButton compoundButton, boolean checked) {
        AnalyticsEventMapper.getInstance().onButtonClick(R.id.cb_ignore_explore);
        // The hint turns green when the box is checked and grey otherwise.
        this.ignoreHintView.setTextColor(getResources().getColor(checked ? R.color.bottom_control_green : R.color.light_grey));
        // Written through the application's preferences, not the default ones used by
        // onApplyThemeClick; checking the box stores false.
        TVUApplication.getPreferences().edit().putBoolean("SHOW_EXPLORE_THEME_DIALOG", !checked).apply();
    }

    private void onApplyThemeClick(DialogInterface dialogInterface, int which) {
        this.prefs.edit().putBoolean(getString(R.string.str_key_new_theme), true).apply();
        restartApp();
    }

    public static ExploreThemeDialogFragment newInstance() {
        ExploreThemeDialogFragment exploreThemeDialogFragment = new ExploreThemeDialogFragment();
        // Style 1 is DialogFragment.STYLE_NO_TITLE, and theme 0 keeps the default theme for that
        // style.
        exploreThemeDialogFragment.setStyle(1, 0);
        return exploreThemeDialogFragment;
    }

    private void restartApp() {
        AppSettings.showNotification(getActivity(), 16, R.drawable.ic_launcher, getActivity().getString(R.string.str_title_restart_app), getActivity().getString(R.string.str_message_restart_app));
        AppSettings.exitApp(getActivity());
    }

    private AlertDialog createConfirmDialog() {
        // Theme 5 is AlertDialog.THEME_DEVICE_DEFAULT_LIGHT; the cancel button has no listener, so
        // it only closes the alert.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 5).setTitle(R.string.str_prompt).setMessage(R.string.str_enable_new_theme).setNegativeButton(R.string.dialog_cancel, null).setPositiveButton(R.string.dialog_apply, (dialogInterface, which) -> onApplyThemeClick(dialogInterface, which));
        AlertDialog dialog = builder.create();
        // With both flags off, the alert closes only through its buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Every click is reported before it is handled; clicks on other ids do nothing further.
        AnalyticsEventMapper.getInstance().onButtonClick(view.getId());
        int id = view.getId();
        if (id != R.id.btn_explore_now) {
            if (id == R.id.iv_cancel_explore) {
                dismiss();
                return;
            }
            return;
        }
        AlertDialog confirmDialog = createConfirmDialog();
        if (confirmDialog.isShowing()) {
            return;
        }
        confirmDialog.show();
    }

    @Override // android.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.explore_new_theme, viewGroup, false);
        inflate.findViewById(R.id.iv_cancel_explore).setOnClickListener(this);
        inflate.findViewById(R.id.btn_explore_now).setOnClickListener(this);
        this.ignoreCheckBox = (CheckBox) inflate.findViewById(R.id.cb_ignore_explore);
        this.ignoreHintView = (TextView) inflate.findViewById(R.id.tv_ignore_hint);
        this.ignoreCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> onIgnoreCheckedChanged(compoundButton, checked));
        return inflate;
    }

    @Override // android.app.DialogFragment, android.app.Fragment
    public void onResume() {
        super.onResume();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int width = DensityUtils.dpToPx(getActivity(), 270.0f);
        int height = DensityUtils.dpToPx(getActivity(), 240.0f);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setLayout(width, height);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
