package com.android.vcamera.internal;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A plain dialog whose content is the given layout, so its views can be looked up right after it
 * is created.
 */
public class PermissionDialog extends Dialog {

    public PermissionDialog(@NonNull Context context, int layoutResId) {
        super(context);
        setContentView(layoutResId);
    }
}
