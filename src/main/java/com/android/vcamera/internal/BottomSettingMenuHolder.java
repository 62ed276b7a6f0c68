/*
 * Drives a popup menu of five entries, each an icon and a label that share one click handler. A
 * click is first reported to analytics. It then opens an activity, requests a story list, shows
 * the about dialog, or asks the AuthListener to sign in or out, and it ends by dismissing the
 * popup once setPopupWindow has supplied one. Rotation updates turn every entry layout and the
 * about dialog to the given angle, animated only while the popup is showing. showSignInState and
 * showSignOutState swap the sign-in entry's text and icon.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.settings.AlertInfoActivity;
import com.gardario.android.anywhere.settings.SettingsInfoActivity;

public class BottomSettingMenuHolder implements View.OnClickListener, RotationListener {
    private static final String TAG = "BottomSettingMenuHolder";
    Context context;
    private LinearLayout settingLayout;
    private LinearLayout alertLayout;
    private LinearLayout mmaLayout;
    private LinearLayout aboutLayout;
    private LinearLayout signInLayout;
    private AppCompatImageView settingsIcon;
    private TextView settingsText;
    private AppCompatImageView alertIcon;
    private TextView alertText;
    private TextView mmaText;
    private TextView mmaLabel;
    private AppCompatImageView aboutIcon;
    private TextView aboutText;
    private AppCompatImageView signInIcon;
    private TextView signInText;
    private PopupWindow popupWindow;

    private AboutDialog dialog;

    private AuthListener listener;

    private SharedPreferences personalPrefs, configPrefs;

    /**
     * Views are bound before the preferences are opened.
     */
    public BottomSettingMenuHolder(Context context, View view) {
        // context must be set before bindViews, which uses it to build the about dialog.
        this.context = context;
        bindViews(view);
        personalPrefs = context.getSharedPreferences("personal_data", Context.MODE_PRIVATE);
        configPrefs = context.getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
    }

    private void dismissPopup() {
        // When called off the main thread, this leaves the popup open.
        if (popupWindow != null && Looper.myLooper() == Looper.getMainLooper()) {
            popupWindow.dismiss();
        }
    }

    private void showDialog() {
        // bindViews already creates a dialog, so the existing one is normally reused here.
        if (dialog == null) {
            dialog = new AboutDialog(context, R.style.CustomAppCompatDialog);
        }
        dialog.show();
    }

    @Override
    public void onStatusChanged(int rotationOrientation) {
        // While the popup is showing, each layout turns over 300 ms; otherwise the angle is
        // applied at once.
        if (popupWindow != null && popupWindow.isShowing()) {
            settingLayout.animate().rotation(rotationOrientation).setDuration(300);
            alertLayout.animate().rotation(rotationOrientation).setDuration(300);
            mmaLayout.animate().rotation(rotationOrientation).setDuration(300);
            aboutLayout.animate().rotation(rotationOrientation).setDuration(300);
            signInLayout.animate().rotation(rotationOrientation).setDuration(300);
        } else {
            settingLayout.setRotation(rotationOrientation);
            alertLayout.setRotation(rotationOrientation);
            mmaLayout.setRotation(rotationOrientation);
            aboutLayout.setRotation(rotationOrientation);
            signInLayout.setRotation(rotationOrientation);
        }

        // The dialog is turned as well, whether or not it is showing.
        if (dialog != null) {
            dialog.setRotation(rotationOrientation);
        }
    }


    /**
     * Every icon and label id here must exist in the given view; a missing one makes findViewById
     * return null and the following setOnClickListener throw. Each call also replaces the about
     * dialog.
     */
    public void bindViews(View view) {
        settingsIcon = view.findViewById(R.id.bottom_setting_settings);
        settingsIcon.setOnClickListener(this);
        settingsText = view.findViewById(R.id.text_settings);
        settingsText.setOnClickListener(this);

        alertIcon = view.findViewById(R.id.bottom_setting_alert);
        alertIcon.setOnClickListener(this);
        alertText = view.findViewById(R.id.text_alert);
        alertText.setOnClickListener(this);

        mmaText = view.findViewById(R.id.bottom_setting_mma);
        mmaText.setOnClickListener(this);
        mmaLabel = view.findViewById(R.id.text_mma);
        mmaLabel.setOnClickListener(this);

        aboutIcon = view.findViewById(R.id.bottom_setting_about);
        aboutIcon.setOnClickListener(this);
        aboutText = view.findViewById(R.id.text_about);
        aboutText.setOnClickListener(this);

        signInIcon = view.findViewById(R.id.bottom_setting_signin);
        signInIcon.setOnClickListener(this);
        signInText = view.findViewById(R.id.text_signin);
        signInText.setOnClickListener(this);

        settingLayout = view.findViewById(R.id.layout_setting);
        alertLayout = view.findViewById(R.id.layout_alert);
        mmaLayout = view.findViewById(R.id.layout_mma);
        aboutLayout = view.findViewById(R.id.layout_about);
        signInLayout = view.findViewById(R.id.layout_signin);

        dialog = new AboutDialog(context, R.style.CustomAppCompatDialog);

    }


    public void showSignOutState() {
        // Only the look of the entry changes; onClick still picks sign-in or sign-out from
        // LoginCache, not from this state.
        signInText.setText(R.string.sign_out);
        signInIcon.setImageDrawable(context.getDrawable(R.drawable.ic_bottom_setting_sign_out));
    }

    public void showSignInState() {
        signInText.setText(R.string.sign_in);
        signInIcon.setImageDrawable(context.getDrawable(R.drawable.ic_bottom_setting_sign_in));
    }

    public void dismissDialog() {
        // Only a showing dialog is touched, and only its title is refreshed.
        if (dialog != null && dialog.isShowing()) {
            dialog.refreshTitle();
        }
    }

    /**
     * Passing null turns sign-in entry clicks into no-ops apart from analytics and popup
     * dismissal.
     */
    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    /**
     * Without a popup set, clicks never dismiss anything.
     */
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click is reported, including ids the switch ignores.
        AnalyticsEventMapper.getInstance().onButtonClick(id);
        switch (id) {
            case R.id.bottom_setting_settings:
            case R.id.text_settings:
                Intent targetSettingsInfoActivityIntent = new Intent(context, SettingsInfoActivity.class);
                context.startActivity(targetSettingsInfoActivityIntent);
                break;
            case R.id.bottom_setting_alert:
            case R.id.text_alert:
                Intent targetAlertInfoActivityIntent = new Intent(context, AlertInfoActivity.class);
                context.startActivity(targetAlertInfoActivityIntent);
                break;
            case R.id.bottom_setting_mma:
            case R.id.text_mma:
                MediaMindManager.getInstance().requestStoryList();
                break;
            case R.id.bottom_setting_about:
            case R.id.text_about:
                showDialog();
                break;
            case R.id.bottom_setting_signin:
            case R.id.text_signin:
                // The current login state picks the action: when logged in the listener is asked
                // to sign out, otherwise to sign in. With no listener set, nothing happens.
                if (LoginCache.isLoggedIn()) {
                    if (listener != null) {
                        listener.onSignOut();
                    }
                } else {
                    if (listener != null) {
                        listener.onSignIn();
                    }
                }
                break;
            default:
                break;
        }
        // Runs after every branch, including the default one.
        dismissPopup();
    }

    /**
     * Receives the sign-in and sign-out requests from onClick; it is set through setListener.
     */
    interface AuthListener {
        void onSignIn();

        void onSignOut();
    }
}
