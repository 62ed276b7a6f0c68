package com.gardario.android.anywhere.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialogs of the account screens: message alerts with one OK button, and one progress dialog that
 * a screen shows while its request runs.
 */
public class DialogHelper {

    private final Context context;
    private ProgressDialog progressDialog;

    public DialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Makes the screen's progress dialog; it replaces any earlier one.
     */
    public ProgressDialog createProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    public void showProgress() {
        if (progressDialog == null) {
            createProgressDialog();
        }
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public AlertDialog createAlert(int titleId, int messageId) {
        return new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * An alert whose OK closes the given screen.
     */
    public AlertDialog createActivityAlert(int titleId, int messageId, final Activity activity) {
        return new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .create();
    }
}
