/*
 * A resolution list preference whose dialog gains a neutral button that opens a second dialog
 * listing camera-supported preview sizes. When isPdtDevice is true, the text comes from the
 * external-camera monitor; otherwise it lists the preview sizes for camera ids 0 and 1.
 */
package com.gardario.android.anywhere.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.util.Size;

import com.android.vcamera.internal.LensInfoCollector;
import com.gardario.android.anywhere.ExternalCameraMonitor;
import com.gardario.android.anywhere.R;

import java.util.Arrays;

public class ResolutionListPreference extends ListPreference {

    public ResolutionListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ResolutionListPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, -1);
    }

    public ResolutionListPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Without entries, the superclass is skipped, so its missing-entries exception is not
        // thrown and no list or neutral button is added.
        if (getEntries() == null || getEntryValues() == null) {
            return;
        }
        super.onPrepareDialogBuilder(builder);
        // add neutral button for showing supported resolution list of camera
        builder.setNeutralButton(R.string.str_resolution_show_camera_supported_list,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String info;
                        if (ExternalCameraMonitor.getInstance().isPdtDevice()) {
                            info = ExternalCameraMonitor.getInstance().getCameraInfo();
                        } else {
                            // Both ids are queried; each array is printed with Arrays.toString
                            // under its own heading.
                            Size[] adapterSize0 = LensInfoCollector.getPreviewSizes(getContext(), String.valueOf(0));
                            Size[] adapterSize1 = LensInfoCollector.getPreviewSizes(getContext(), String.valueOf(1));
                            info = "camera id 0: \n" + Arrays.toString(adapterSize0) + "\n" + "camera id 1: \n" +
                                    Arrays.toString(adapterSize1);
                        }
                        // A separate information dialog with only a cancel button; it does not
                        // change the preference value.
                        new AlertDialog.Builder(getContext())
                                .setTitle(null)
                                .setIcon(null)
                                .setMessage(info)
                                .setNegativeButton(R.string.dialog_cancel, null)
                                .show();

                    }
                });
    }
}
