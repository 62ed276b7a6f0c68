/*
 * Shows a square, centered about dialog filled with the device name, the engine's peer ID, a
 * cached name split at its first colon, and the app version followed by the device model. The
 * constructor inflates the layout, sets it as content, sizes the window and then binds views, so
 * every lookup runs against the inflated root. A rotation value set from outside turns the root
 * view and also feeds the hit test that decides whether a touch lies outside the content; such a
 * touch cancels the dialog. Each show re-reads the device name into the title.
 */
package com.android.vcamera.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.R;
import com.gardario.android.engine.TVUEngine;

import java.util.Objects;

public class AboutDialog extends Dialog {
    private static final String TAG = "TVUAboutView";
    /**
     * Inner panel whose bounds decide whether a released touch counts as outside the dialog.
     */
    private View contentView;
    private Context context;
    private View rootView;
    /**
     * Last angle in degrees passed to setRotation; the hit test in isOutsideView reads it, so it
     * must match what the root view shows.
     */
    private int rotation = 0;
    private TextView titleView;
    private TextView pidView;
    private TextView imeiView;
    private TextView imeiLeftView;
    private TextView versionView;

    public AboutDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.about_info, null);
        setContentView(rootView);
        configureWindow();
        bindViews();
    }

    private void bindViews() {
        this.contentView = this.rootView.findViewById(R.id.contentView);
        this.titleView = this.rootView.findViewById(R.id.tvu_title);
        this.titleView.setText(ChatSettingView.getDeviceName(this.context));
        this.pidView = this.rootView.findViewById(R.id.pid_info);
        this.imeiLeftView = this.rootView.findViewById(R.id.imei_info_left);
        this.imeiView = this.rootView.findViewById(R.id.imei_info);
        String peerId = TVUEngine.getInstance().native_get_peerID();
        // Drops the first two characters of the peer ID, so "ab1234" shows as "1234"; an ID
        // shorter than two characters makes substring throw.
        this.pidView.setText(peerId.substring(2));
        String nameCache = ChatSettingView.deviceNameCache;
        if (!TextUtils.isEmpty(nameCache)) {
            // Splits at the first colon only and keeps the colon on the left part: "Name: X1"
            // gives "Name:" and "X1". With no colon, or an empty cache, both views keep their
            // layout text.
            int idx = nameCache.indexOf(":");
            if (idx != -1) {
                this.imeiLeftView.setText(nameCache.substring(0, idx + 1).trim());
                this.imeiView.setText(nameCache.substring(idx + 1).trim());
            }
        }
        this.versionView = this.rootView.findViewById(R.id.version);
        // Stays empty if the package lookup fails, so the label then reads " : " followed by the
        // model; with version "2.1" and model "M1" it reads "2.1 : M1".
        String version = "";
        try {
            version = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.versionView.setText(version + " : " + android.os.Build.MODEL);
    }

    private boolean isOutsideView(MotionEvent ev, View view) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int left = view.getLeft();
        int top = view.getTop();
        int width = view.getWidth();
        int height = view.getHeight();
        // The + 360 keeps negative angles usable: -90 becomes 270, whose remainder 90 still
        // triggers the swap, while 0 and 180 leave the bounds unchanged.
        if ((this.rotation + 360) % 180 != 0) {
            // rotated by 90 or 270 degrees: swap the bounds around the view's center
            float halfWidth = width / 2.0f;
            float halfHeight = height / 2.0f;
            // With left 0, top 0, width 200 and height 100, the halves 100 and 50 give left 0 +
            // 100 - 50 = 50 and top 0 + 50 - 100 = -50, and the sizes then swap to 100 by 200.
            left = (int) (((float) left) + halfWidth - halfHeight);
            top = (int) (((float) top) + halfHeight - halfWidth);
            int tmp = width;
            width = height;
            height = tmp;
        }
        Logger3.debug(TAG, "isOutOfBounds: " + left + "," + top + " , " + width + ", " + height);
        // Edges are inclusive: a point exactly at left + width or top + height still counts as
        // inside.
        return x < left || y < top || x > left + width || y > top + height;
    }

    protected void configureWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height get the same pixel count, so the window is a 300 dp square.
        lp.width = lp.height = DensityUtils.dipToPx(this.context, 300.0f);
        window.setAttributes(lp);
        window.getDecorView().setSystemUiVisibility(3846);
    }

    public void refreshTitle() {
        // Compares with the shown text so setText runs only when the name has changed.
        String current = this.titleView.getText().toString();
        String title = ChatSettingView.getDeviceName(getContext());
        if (!Objects.equals(title, current)) {
            this.titleView.setText(title);
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        // The stored angle is updated before either branch, so hit tests use the new angle even
        // while the 300 ms animation is still running.
        if (isShowing()) {
            this.rootView.animate().rotation((float) rotation).setDuration(300);
        } else {
            this.rootView.setRotation((float) rotation);
        }
    }

    /**
     * ACTION_UP outside contentView, or ACTION_OUTSIDE, counts as an outside touch. Such a touch
     * cancels and consumes the event only while the dialog is showing.
     */
    @Override // android.app.Dialog
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean outsideTouch;
        if ((event.getAction() != MotionEvent.ACTION_UP || !isOutsideView(event, this.contentView)) && event.getAction() != MotionEvent.ACTION_OUTSIDE) {
            outsideTouch = false;
        } else {
            outsideTouch = true;
        }
        if (!isShowing() || !outsideTouch) {
            return super.onTouchEvent(event);
        }
        cancel();
        return true;
    }

    @Override // android.app.Dialog
    public void show() {
        super.show();
        // Runs after super.show so every showing picks up a device name changed since the last
        // one.
        refreshTitle();
    }
}
