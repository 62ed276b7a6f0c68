package com.android.vcamera.internal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small non-cancelable loading dialog: a spinner with a message under it. The content follows
 * the screen rotation given to onStatusChanged, like the other rotatable views.
 */
public class LoadingHelper implements StatusListener {

    private final Dialog dialog;
    private final LinearLayout contentView;
    private final TextView messageView;
    private String message = "";

    public LoadingHelper(Context context) {
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dpToPx(context, 16);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        contentView.addView(messageView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // Neither the back key nor an outside touch dismisses it; the caller hides it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Shows the dialog with the message it had last.
     */
    public void show() {
        dialog.show();
    }

    public void show(String message) {
        setMessage(message);
        dialog.show();
    }

    public void setMessage(String message) {
        this.message = message;
        messageView.setText(message);
    }

    public String getMessage() {
        return message;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Hides the window but keeps the dialog, so a later show brings it back.
     */
    public void hide() {
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onStatusChanged(int rotation) {
        // While showing, the content turns over 300 ms; otherwise it is set directly.
        if (dialog.isShowing()) {
            contentView.animate().rotation(rotation).setDuration(300);
        } else {
            contentView.setRotation(rotation);
        }
    }

    /**
     * The other names callers use for show(message), hide() and dismiss().
     */
    public void showLoading(String message) {
        show(message);
    }

    public void showText(String message) {
        show(message);
    }

    public void hideLoading() {
        hide();
    }

    public void hideProgress() {
        hide();
    }

    public void dismissLoading() {
        dismiss();
    }
}
