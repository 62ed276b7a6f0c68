/*
 * Shows a LiveSettingView inside a PopupWindow and forwards status changes and popup lifecycle
 * calls to that view. The window's own background is a ColorDrawable of 0, the view draws its own
 * background drawable, and the popup is marked outside-touchable. showAtLocation refreshes the
 * view before the window appears.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.LiveSettingView;

public class LiveSettingPopup extends PopupWindow implements StatusListener {
    private static final String TAG = "LiveSettingPopupView";

    private LiveSettingView liveSettingView;

    public LiveSettingPopup(Context context) {
        super(context);

        liveSettingView = new LiveSettingView(context, null);
        setContentView(liveSettingView);

        setBackgroundDrawable(new ColorDrawable(0));
        liveSettingView.setCustomBackgroundDrawable(R.drawable.vertical_window_background);

        setOutsideTouchable(true);
    }

    @Override
    public void onStatusChanged(int status) {
        liveSettingView.onStatusChanged(status);
    }

    public void onPopupDismiss() {
        liveSettingView.checkLiveInfo();
    }

    public void restoreValue() {
        // Only delegates to the view's getRestoreValue, and any result is discarded.
        liveSettingView.getRestoreValue();
    }
    public void saveValue() {
        // Only delegates to the view's adjustLayoutSize.
        liveSettingView.adjustLayoutSize();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The refresh happens before super shows the window, so the view's content is current when
        // it appears.
        liveSettingView.refreshIfLive();
        super.showAtLocation(parent, gravity, x, y);
    }
}
