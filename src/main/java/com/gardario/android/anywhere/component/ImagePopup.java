/*
 * Shows an image file in a focusable popup window centred on the activity, and closes it
 * automatically after a few seconds. initPopup, called from the constructor, builds the popup and
 * its inner ImageView once. showImageAtLocation decodes the file, shows the window and starts a
 * one-second timer; the timer's task counts ticks and posts dismissPopup to the UI thread once the
 * count reaches 5. Dismissing by tap, by the timer or by the caller triggers the dismiss listener,
 * which cancels the timer. The tick count is shared between the timer thread and the UI thread
 * under the instance lock, and the context must be an Activity.
 */
package com.gardario.android.anywhere.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;

import java.util.Timer;
import java.util.TimerTask;

public class ImagePopup extends ImageView {

    private static final String TAG = "ImagePopup";

    private PopupWindow popupWindow;
    private ImageView imageView;
    private int windowHeight = 0; // in px
    private int windowWidth = 0; // in px
    private int windowBgColor = android.R.color.transparent;
    private boolean imageOnClickClose = true;
    private Timer hideTimer;
    /**
     * Ticks since the latest show or dismiss, guarded by this instance's lock.
     */
    private int elapsedSeconds = 0;

    public ImagePopup(Context context) {
        this(context, null);
    }

    public ImagePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPopup();
    }

    private class HidePopupTask extends TimerTask {

        @Override
        public void run() {
            final int seconds;
            // Incrementing and reading under the lock keeps a reset from showImageAtLocation or
            // dismissPopup from being lost.
            synchronized (ImagePopup.this) { seconds = ++elapsedSeconds; }
            // The first tick comes at delay 0 and then every 1000 ms, so the count reaches 5 about
            // 4 s after the show.
            if(seconds >= 5) {

                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissPopup();
                    }
                });
            }
        }
    }

    private void cancelHideTimer(){
        if(hideTimer != null) {
            hideTimer.cancel();
            // Nulling the field lets startHideTimer create a new Timer next time, since a
            // cancelled Timer cannot schedule again.
            hideTimer = null;

            Logger4.debug(TAG, "cancelPopupTimer: wait Timer done sucessfully!");
        }
    }

    private void startHideTimer(){
        // If a timer is already running, a repeated show only resets the count, which extends the
        // display time.
        if(hideTimer == null) {
            hideTimer = new Timer("Timer-hidePopup");

            hideTimer.schedule(new HidePopupTask(), 0, 1000);
        }
    }

    public void dismissPopup() {
        synchronized (this) { elapsedSeconds = 0; }
        if(popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void initPopup() {
        imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Read once here. Because initPopup runs in the constructor, later calls to
        // setImageOnClickClose, setWindowWidth or setWindowHeight take effect only if initPopup
        // runs again.
        if(isImageOnClickClose()) {
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });
        }

        // The default size is a third of the display in each direction, e.g. 1080×2400 gives
        // 360×800. If either value is 0, both are replaced.
        if(windowWidth == 0 || windowHeight == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().
                    getDefaultDisplay().getMetrics(dm);

            Logger4.debug(TAG, "Phone Height-->" + dm.heightPixels);
            Logger4.debug(TAG, "Phone Width-->" + dm.widthPixels);

            windowHeight = dm.heightPixels / 3;
            windowWidth = dm.widthPixels / 3;
        }

        // The last argument makes the popup window focusable.
        popupWindow = new PopupWindow(imageView, windowWidth, windowHeight, true);
        popupWindow.setAnimationStyle(R.style.ImagePopupAnimation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cancelHideTimer();
            }
        });
    }

    public boolean isImageOnClickClose() {
        return imageOnClickClose;
    }

    public int getWindowBgColor() {
        return windowBgColor;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public void showImage(String path) {
        showImageAtLocation(path, 0, 0);
    }

    public void showImageAtLocation(String path, int x, int y){
        Logger4.debug(TAG, "showImagePopup: " + path);

        synchronized (this) { elapsedSeconds = 0; }
        // decodeFile returns null for a missing or undecodable file; the image is then cleared,
        // but the window is still shown.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        imageView.setImageBitmap(bitmap);

        // With Gravity.CENTER, x and y are offsets from the centre of the decor view.
        popupWindow.showAtLocation(((Activity) getContext()).getWindow().getDecorView(),
                Gravity.CENTER, x, y);

        startHideTimer();
    }

    public void setImageOnClickClose(boolean imageOnClickClose) {
        this.imageOnClickClose = imageOnClickClose;
    }

    public void setWindowBgColor(int windowBgColor) {
        this.windowBgColor = windowBgColor;
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }
}
