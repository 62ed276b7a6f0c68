package com.android.vcamera.internal;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gardario.android.anywhere.R;

/**
 * The camera parameter line of the recorder screen (R.id.view_camera_parameter): zoom, white
 * balance, focus distance and exposure. The screen shows it while the camera parameter setting is
 * on and the camera menu is closed; the values follow the adjust events and the camera.
 */
public class CameraParameterHelper implements StatusListener {

    private final Context context;
    private final View view;
    private float zoom = 1.0f;
    private int whiteBalance;
    private float focusDistance;
    private float exposure;

    public CameraParameterHelper(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public void show() {
        refresh();
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    /**
     * The camera menu opened: its controls take the place of the parameter line.
     */
    public void onMenuShown() {
        hide();
    }

    /**
     * Reads focus and exposure from the camera again and shows all values.
     */
    public void refresh() {
        focusDistance = CameraController2.getInstance().getFocusDistance();
        exposure = CameraController2.getInstance().getExposureStep();
        update();
    }

    public void refreshFocus() {
        focusDistance = CameraController2.getInstance().getFocusDistance();
        update();
    }

    public void refreshExposure() {
        exposure = CameraController2.getInstance().getExposureStep();
        update();
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        update();
    }

    public void updateZoom(float zoom) {
        setZoom(zoom);
    }

    public void updateWhiteBalance(int whiteBalance) {
        this.whiteBalance = whiteBalance;
        update();
    }

    private void update() {
        if (view instanceof TextView) {
            ((TextView) view).setText(context.getString(R.string.str_camera_parameter_format,
                    zoom, whiteBalance, focusDistance, exposure));
        }
    }

    @Override
    public void onStatusChanged(int rotation) {
        view.animate().rotation(rotation).setDuration(300);
    }
}
