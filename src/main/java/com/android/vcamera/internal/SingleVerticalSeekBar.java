/*
 * PopupWindow that holds an AdjustCameraView and a WhiteBalanceView and shows one at a time.
 * setSelectType chooses which one is shown: "WB" shows white balance, and any other type shows the
 * adjust view and forwards the type to it. Most methods delegate to the adjust view regardless of
 * which view is shown. adjustCurrentItem, fitSeekBarLayout and setVerticalSeekBarProgress check
 * selectType first. Status changes reach both views.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.widget.PopupWindow;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.AdjustCameraView;
import com.gardario.android.anywhere.component.WhiteBalanceView;

public class SingleVerticalSeekBar extends PopupWindow implements StatusListener {
    private static final String TAG = "SingleVerticalSeekBar";

    private AdjustCameraView adjustCameraView;
    private WhiteBalanceView whiteBalanceView;
    private String selectType;

    /**
     * Both views are built up front and the adjust view is shown first. The window is
     * outside-touchable and does not take focus.
     */
    public SingleVerticalSeekBar(Context context) {
        super();
        adjustCameraView = new AdjustCameraView(context, null);
        whiteBalanceView = new WhiteBalanceView(context, null);
        setContentView(adjustCameraView);
        setOutsideTouchable(true);
        setFocusable(false);
        setBackgroundDrawable(context.getDrawable(R.drawable.vertical_window_background));
    }

    /**
     * Forwarded to both views, whichever is shown.
     */
    @Override
    public void onStatusChanged(int status) {
        adjustCameraView.onStatusChanged(status);
        whiteBalanceView.onStatusChanged(status);
    }

    /**
     * Exposure, focus and zoom always go to the adjust view, even while the white balance view is
     * shown.
     */
    public void adjustExposure(AdjustEvent event) {
        adjustCameraView.adjustExposure(event);
    }

    public void adjustFocus(AdjustEvent event) {
        adjustCameraView.adjustFocus(event);
    }

    /**
     * With WB selected, the white balance seek bar moves; otherwise the adjust view's current item
     * does. The boolean is passed straight through.
     */
    public void adjustCurrentItem(boolean anInt) {
        if("WB".equals(selectType))
            whiteBalanceView.adjustSeekBar(anInt);
        else
            adjustCameraView.adjustCurrentItem(anInt);
    }

    public void adjustZoom(AdjustEvent event) {
        adjustCameraView.adjustZoom(event);
    }

    public void applyProgress(int progress) {
        adjustCameraView.applyProgress(progress);
    }

    /**
     * The progress getters read the adjust view's last values and do not depend on selectType.
     */
    public int getAudioVolumeProgress() {
        return adjustCameraView.getLastAudioVolumeProgress();
    }

    public int getBeautyProgress() {
        return adjustCameraView.getLastBeautyProgress();
    }

    public int getBrightnessProgress() {
        return adjustCameraView.getLastBrightnessProgress();
    }

    public int getExposureProgress() {
        return adjustCameraView.getLastExposureProgress();
    }

    public int getFocusProgress() {
        return adjustCameraView.getLastFocusProgress();
    }

    public int getLastProgressFor(String type) {
        return adjustCameraView.getLastProgressFor(type);
    }

    public int getZoomProgress() {
        return adjustCameraView.getLastZoomProgress();
    }

    /**
     * Null until setSelectType is first called.
     */
    public String getSelectType() {
        return selectType;
    }

    public int getZoomInitialProgress() {
        return adjustCameraView.getZoomInitialProgress();
    }

    public boolean isReopenCamera() {
        return adjustCameraView.isReopenCamera();
    }

    public void resetExposureView() {
        adjustCameraView.resetExposureView();
    }

    public void refreshZoomAfterCameraTypeChanged() {
        adjustCameraView.refreshZoomAfterCameraTypeChanged();
    }

    public void resetCameraState() {
        adjustCameraView.resetCameraState();
    }

    /**
     * Skipped while WB is selected, because only the adjust view's layout is fitted here.
     */
    public void fitSeekBarLayout() {
        if("WB".equals(selectType))
            ;//do nothing
        else
            adjustCameraView.fitSeekBarLayout();
    }

    /**
     * Only the white balance view has its settings restored here.
     */
    public void restoreSettings() {
        whiteBalanceView.restoreSettings();
    }

    public void setBeautyProgress(int progress) {
        adjustCameraView.setLastBeautyProgress(progress);
    }

    public void setZoomListener(ActivityCallback listener) {
        adjustCameraView.setOnCameraZoomEventListener(listener);
    }

    /**
     * The content view is swapped only when the other view is showing, so repeated calls with the
     * same type do not call setContentView again. For example, setSelectType("WB") shows the white
     * balance view and refreshes its modes. A later call with any non-WB type swaps back and
     * passes that type to the adjust view.
     */
    public void setSelectType(String type) {
        if("WB".equals(type)){
            if (getContentView() == adjustCameraView)
                setContentView(whiteBalanceView);
            whiteBalanceView.refreshWbModes();
        } else{
            if (getContentView() == whiteBalanceView)
                setContentView(adjustCameraView);
            adjustCameraView.setSelectType(type);
        }

        selectType = type;
    }

    /**
     * Ignored while WB is selected.
     */
    public void setVerticalSeekBarProgress(int progress) {
        if("WB".equals(selectType))
            ;//do nothing
        else
            adjustCameraView.setVerticalSeekBarProgress(progress);
    }
}
