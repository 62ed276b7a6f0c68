package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardario.android.anywhere.R;

/**
 * Lens picker shown beside the zoom slider: one row per back camera type, the current one
 * highlighted. Picking a row switches the camera to that lens and tells the listener.
 */
public class ZoomPopup extends PopupWindow {
    private static final String TAG = "ZoomPopup";

    public interface OnLensSelectedListener {
        void onLensSelected(String lens);
    }

    private Context context;
    private LinearLayout lensLayout;
    private String[] lenses = new String[0];
    private String currentLens;
    private OnLensSelectedListener listener;

    public ZoomPopup(Context context) {
        super(context);
        this.context = context;
        lensLayout = new LinearLayout(context);
        lensLayout.setOrientation(LinearLayout.VERTICAL);
        lensLayout.setGravity(Gravity.CENTER);
        setContentView(lensLayout);
        setOutsideTouchable(true);
        // Not focusable, so the window underneath keeps key input while this is shown.
        setFocusable(false);
        setBackgroundDrawable(context.getDrawable(R.drawable.vertical_window_background));
    }

    public void setOnLensSelectedListener(OnLensSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the rows from the lens ids; the row matching current is highlighted.
     */
    public void setCameraInfo(String[] lenses, String current) {
        this.lenses = lenses != null ? lenses : new String[0];
        this.currentLens = current;
        lensLayout.removeAllViews();
        int padding = DensityUtils.dp2px(context, 8);
        for (String lens : this.lenses) {
            TextView item = new TextView(context);
            item.setText(CameraController2.getInstance().getCameraName(lens));
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setTextColor(lens.equals(currentLens) ? context.getColor(R.color.ppstream_green) : Color.WHITE);
            item.setOnClickListener(v -> onLensClicked(lens));
            lensLayout.addView(item, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public boolean hasLenses() {
        return lenses.length > 0;
    }

    private void onLensClicked(String lens) {
        Logger4.debug(TAG, "onLensClicked: " + lens);
        CameraController2.getInstance().setSceneMode(lens);
        setCameraInfo(lenses, lens);
        if (listener != null) {
            listener.onLensSelected(lens);
        }
    }
}
