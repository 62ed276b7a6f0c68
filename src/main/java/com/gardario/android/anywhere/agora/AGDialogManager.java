/*
 * Shows and tracks short-lived UI from one shared instance: a full-screen permission dialog, a
 * full-screen rejoin dialog, a plain text toast and an icon-plus-text control toast. The rejoin
 * dialog, the control toast and both dialogs' inflated views are kept in fields, so dismissDialog,
 * cancelToast and onStatusChanged act on whatever was shown most recently. As a StatusListener it
 * turns those views to the degree it is given. The permission dialog and control toast get
 * DisplayConfig.rotation as soon as they show. The rejoin dialog turns only on the next status
 * change, and the plain toast is never tracked.
 */
package com.gardario.android.anywhere.agora;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.R;

public class AGDialogManager implements StatusListener {
    /**
     * Only the toast from showControlMessage is kept here; showToast uses a local Toast that
     * cancelToast and onStatusChanged never reach.
     */
    private Toast toast;
    /**
     * Becomes true when showControlMessage shows the toast and false only in cancelToast, so it
     * stays true after the toast expires by itself.
     */
    private boolean toastShowing;
    /**
     * Each dialog show replaces these references, so rotation follows only the newest rejoin and
     * permission views.
     */
    private View rejoinView;
    private View permissionView;

    /**
     * Holds only the rejoin dialog; showPermissionDialog returns its dialog without storing it
     * here.
     */
    private AlertDialog dialog;
    private static final int DIALOG_WIDTH = 270;
    private static final int DIALOG_HEIGHT = 162;

    public static AGDialogManager getInstance() {
        return AGDialogManager.InstanceHolder.get();
    }

    /**
     * The callback runs first, then dismissDialog closes whatever dialog the field holds at that
     * moment, including one the callback itself opened.
     */
    private void handleCancel(AGDialogManager.DialogCallback callback, View view) {
        if (callback != null) {
            callback.onCancel();
        }
        dismissDialog();
    }

    private void handleConfirm(AGDialogManager.DialogCallback callback, View view) {
        if (callback != null) {
            callback.onConfirm();
        }
        dismissDialog();
    }

    @Override
    public void onStatusChanged(int degree) {
        if (rejoinView != null && rejoinView.getVisibility() == View.VISIBLE) {
            rejoinView.animate().rotation(degree).setDuration(300L);
        }
        if (permissionView != null && permissionView.getVisibility() == View.VISIBLE) {
            permissionView.animate().rotation(degree).setDuration(300L);
        }
        if (toast != null && toast.getView().getVisibility() == View.VISIBLE) {
            toast.getView().animate().rotation(degree).setDuration(300L);
        }
    }

    public interface DialogCallback {
        void onCancel();

        void onConfirm();
    }

    /**
     * toast is never null here, because the flag is set only after showControlMessage assigns and
     * shows it.
     */
    public void cancelToast() {
        if (toastShowing) {
            toast.cancel();
            toastShowing = false;
        }
    }

    /**
     * The field is cleared only if the dialog was still showing; one closed some other way keeps
     * its reference until showRejoinDialog replaces it.
     */
    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * The dialog is neither stored in the field nor dismissed by any of its click handlers, so the
     * caller must keep the returned AlertDialog and dismiss it.
     */
    public AlertDialog showPermissionDialog(Context context, String title, String message, int posTextId, int negTextId, final DialogCallback callback) {
        permissionView = LayoutInflater.from(context).inflate(R.layout.agora_permisson_message_dialog, null);
        TextView titleTextView = permissionView.findViewById(R.id.tv_message_dialog_title);
        ImageView iv_cancel_message_dialog = permissionView.findViewById(R.id.iv_cancel_message_dialog);
        TextView messageTextView = permissionView.findViewById(R.id.tv_message_dialog_content);
        Button btn_message_dialog_cancel = permissionView.findViewById(R.id.btn_message_dialog_cancel);
        Button btn_message_dialog_agree = permissionView.findViewById(R.id.btn_message_dialog_agree);
        titleTextView.setText(title);
        messageTextView.setText(message);
        // The close icon and the cancel button both report onCancel; only the agree button reports
        // onConfirm.
        iv_cancel_message_dialog.setOnClickListener(view -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
        btn_message_dialog_cancel.setOnClickListener(view -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
        btn_message_dialog_agree.setOnClickListener(view -> {
            if (callback != null) {
                callback.onConfirm();
            }
        });
        // This local shadows the dialog field, which stays untouched.
        AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog)
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // show() must precede the window calls: AlertDialog installs its own layout when first
        // shown, which would replace permissionView if set earlier.
        dialog.show();
        // Color 0 is fully transparent, so only the inflated layout is drawn, and MATCH_PARENT
        // stretches the window over the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setContentView(permissionView);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        onStatusChanged(DisplayConfig.rotation);
        return dialog;
    }

    /**
     * Builds a long, centered white-text toast each call; toastShowing is not changed.
     */
    public void showToast(Context ctx, String text) {
        int padding = (int) ctx.getResources().getDimension(R.dimen.default_padding);
        TextView textView = new TextView(ctx);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(ctx.getResources().getColor(android.R.color.white));
        textView.setBackgroundResource(R.drawable.semi_transparent_round_corner_shape);
        Toast toast = new Toast(ctx);
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Cancels the previous tracked toast first; width and height go through DensityUtils.dp2px and
     * become RelativeLayout params on the inner LinearLayout.
     */
    public void showControlMessage(Context ctx, String msg, int drawableId, int width, int height) {
        cancelToast();
        View controlMessageView = LayoutInflater.from(ctx).inflate(R.layout.agora_control_message_layout, null);
        TextView tv_control_message = controlMessageView.findViewById(R.id.tv_control_message);
        ImageView iv_control_icon = controlMessageView.findViewById(R.id.iv_control_icon);
        tv_control_message.setText(msg);
        iv_control_icon.setImageResource(drawableId);
        LinearLayout linearLayout = controlMessageView.findViewById(R.id.message_dialog_linear_layout);
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.dp2px(ctx, width), DensityUtils.dp2px(ctx, height)));
        toast = new Toast(ctx);
        toast.setView(controlMessageView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        toastShowing = true;
        onStatusChanged(DisplayConfig.rotation);
    }

    public void showRejoinDialog(Context ctx, String partyName, final DialogCallback callback) {
        rejoinView = LayoutInflater.from(ctx).inflate(R.layout.agora_rejoin_party_layout, null);
        TextView tv_rejoin_title = rejoinView.findViewById(R.id.tv_rejoin_title);
        TextView tv_rejoin_content = rejoinView.findViewById(R.id.tv_rejoin_content);
        Button btn_rejoin_cancel = rejoinView.findViewById(R.id.btn_cancel_rejoin);
        Button btn_rejoin = rejoinView.findViewById(R.id.btn_rejoin);
        tv_rejoin_title.setText(ctx.getString(R.string.agora_rejoin_dialog_title));
        // The resource is a format string filled with partyName and then parsed as HTML, so markup
        // in either is rendered rather than shown literally.
        tv_rejoin_content.setText(Html.fromHtml(String.format(ctx.getString(R.string.agora_rejoin_dialog_message), partyName)));
        btn_rejoin_cancel.setOnClickListener(view -> handleCancel(callback, view));
        btn_rejoin.setOnClickListener(view -> handleConfirm(callback, view));
        // Any earlier rejoin dialog is dismissed before the stored reference is replaced;
        // dismissDialog reaches only the newest rejoin dialog.
        dismissDialog();
        dialog = new AlertDialog.Builder(ctx, android.R.style.Theme_Material_Light_Dialog)
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // As in showPermissionDialog, content is set after show so AlertDialog's own layout cannot
        // replace rejoinView.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setContentView(rejoinView);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private AGDialogManager() {
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when InstanceHolder is initialized; JVM class
         * initialization runs this once even across threads.
         */
        private final static AGDialogManager INSTANCE = new AGDialogManager();

        static AGDialogManager get() {
            return INSTANCE;
        }
    }
}
