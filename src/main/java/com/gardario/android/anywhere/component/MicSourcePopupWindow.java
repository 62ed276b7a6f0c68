/*
 * Wraps an AdjustAudioPanelView as this window's content and keeps a separate
 * SingleVerticalSeekBar popup that is shown, moved and resized by its own calls. Status changes
 * are passed to both the panel and the seek-bar popup. The panel asks this window to close through
 * the DismissCallback it is given in the constructor.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.android.vcamera.internal.SingleVerticalSeekBar;
import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.R;

public class MicSourcePopupWindow extends PopupWindow implements AdjustAudioPanelView.DismissCallback, StatusListener {
    private static final String TAG = "MicSourcePopupWindow";
    private AdjustAudioPanelView panelView;
    private SingleVerticalSeekBar popup;

    public MicSourcePopupWindow(Context context){
        super(context);
        panelView = new AdjustAudioPanelView(context,null);
        // Registers this window as the panel's dismiss callback, so the panel's onDismiss request
        // ends up in this window's dismiss().
        panelView.setDismissPopupWindowCallback(this);
        setContentView(panelView);
        setOutsideTouchable(true);
        // Outside touches are allowed while the window stays unfocusable, so the window underneath
        // keeps input focus.
        setFocusable(false);
        setBackgroundDrawable(context.getDrawable(R.drawable.vertical_window_background));
        // The seek-bar popup is created once here and reused by showPopup, updatePosition and
        // updateHeight.
        popup = new SingleVerticalSeekBar(context);
        popup.setAnimationStyle(R.style.slider_pop_window_anim);
    }

    @Override
    public void onStatusChanged(int status) {
        panelView.onStatusChanged(status);
        // Both receivers get the same status value, so the panel and the seek-bar popup stay in
        // step.
        popup.onStatusChanged(status);
    }

    @Override
    public void onDismiss() {
        dismiss();
    }

    public void setAutoHideEnabled(boolean enabled) {
        // Passes the flag straight to the seek-bar popup's adjustCurrentItem.
        popup.adjustCurrentItem(enabled);
    }

    public void dismissPopup() {
        if(popup != null) {
            popup.dismiss();
        }
    }

    public void setPanelEnabled(boolean enabled) {
        panelView.resetAudioSource(enabled);
    }

    public void resetPanel() {
        panelView.show();
    }

    public void updateHeight(int height) {
        // Resizing only applies while the popup is showing, and it keeps the current width.
        if(popup != null && popup.isShowing()) {
            popup.update(popup.getWidth(),height);
        }
    }

    public void closePopup() {
        popup.fitSeekBarLayout();
    }

    public void showPopup(View parent, int gravity, int x, int y, int width, int height, String title) {
        // A popup that is already showing is left alone, so repeated calls do not reset its title,
        // progress or size.
        if(popup != null && !popup.isShowing()) {
            popup.setSelectType(title);
            // The slider starts at the popup's own stored audio volume progress.
            popup.setVerticalSeekBarProgress(popup.getAudioVolumeProgress());
            popup.setWidth(width);
            popup.setHeight(height);
            // Set before showing, so touches outside the popup do not reach it.
            popup.setOutsideTouchable(false);
            popup.showAtLocation(parent, gravity, x, y);
        }
    }

    public void updatePosition(int x, int y) {
        // Moving only applies while the popup is showing, and it keeps the current width and
        // height.
        if(popup != null && popup.isShowing()) {
            popup.update(x, y, popup.getWidth(), popup.getHeight());
        }
    }
}
