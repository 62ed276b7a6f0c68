/*
 * Builds an about panel by inflating a layout into this LinearLayout and filling it once, in the
 * constructor. It shows a title from ChatSettingView's device name, the engine's peer id, a label
 * and value split from ChatSettingView.deviceNameCache, and the app version with the device model.
 * After construction only the title changes, through refreshTitle, which reads the name again and
 * updates the view when it differs.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardario.android.anywhere.R;
import com.gardario.android.engine.TVUEngine;

import java.util.Objects;

import com.android.vcamera.internal.ChatSettingView;

public class AboutView extends LinearLayout {

    private View aboutLayout;

    private TextView titleView;

    private TextView pidInfoView;

    private TextView imeiLeftView;

    private TextView imeiInfoView;

    private TextView versionView;

    public AboutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true, inflate returns the root passed in, so aboutLayout is this
        // AboutView itself and every findViewById below searches the inflated children.
        aboutLayout = inflater.inflate(R.layout.about_info, this, true);

        titleView = aboutLayout.findViewById(R.id.tvu_title);

        titleView.setText(ChatSettingView.getDeviceName(context));

        pidInfoView = aboutLayout.findViewById(R.id.pid_info);

        imeiLeftView = aboutLayout.findViewById(R.id.imei_info_left);

        imeiInfoView = aboutLayout.findViewById(R.id.imei_info);

        // Peer id without its two-character prefix
        pidInfoView.setText(TVUEngine.getInstance().native_get_peerID().substring(2));

        // The cache is read after getDeviceName has been called on the line above; when it is
        // empty or null, both imei views keep the text from the layout.
        String deviceName = ChatSettingView.deviceNameCache;

        // Split "label: value" into the label view and the value view
        if (!TextUtils.isEmpty(deviceName)) {
            // Only the first colon splits the string, and the label keeps that colon because the
            // end index is index + 1. For example, "ID: 42" gives index 2, so the label is "ID:"
            // and the value is "42".
            int index = deviceName.indexOf(":");
            if (index != -1) {
                imeiLeftView.setText(deviceName.substring(0, index + 1).trim());
                imeiInfoView.setText(deviceName.substring(index + 1).trim());
            }
        }

        versionView = aboutLayout.findViewById(R.id.version);

        // If the package lookup fails, versionName stays empty and the view shows " : " followed
        // by the model.
        String versionName = "";
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionView.setText(versionName + " : " + Build.MODEL);
    }
    public void refreshTitle(){
        String title = titleView.getText().toString();
        String newTitle = ChatSettingView.getDeviceName(getContext());


        // Objects.equals also copes with a null name, and the view is written only when the text
        // actually changes.
        if(!Objects.equals(newTitle,title)){
            titleView.setText(newTitle);
        }
    }

    /**
     * Returns the same object as this view, because the layout was inflated with attachToRoot
     * true.
     */
    public View getAboutView() {
        return aboutLayout;
    }
}
