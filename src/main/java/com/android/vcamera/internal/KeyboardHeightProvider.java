package com.android.vcamera.internal;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard: an invisible, zero-width popup spanning the window's height is
 * resized by the keyboard, and the part of the screen it no longer covers is the keyboard's height.
 */
public class KeyboardHeightProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "KeyboardHeightProvider";
    private final Activity activity;
    private final View popupView;
    private final View parentView;
    private SizeChangeListener listener;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        parentView = activity.findViewById(android.R.id.content);
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Shows the popup once the activity's content view has a window token.
     */
    public void start() {
        if (!isShowing() && parentView.getWindowToken() != null) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        } else if (!isShowing()) {
            parentView.post(this::start);
        }
    }

    public void close() {
        listener = null;
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        dismiss();
    }

    /**
     * The listener hears onResize(keyboard height in pixels, screen orientation).
     */
    public void setSizeChangeListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        int keyboardHeight = screenSize.y - rect.bottom;
        int orientation = activity.getResources().getConfiguration().orientation;
        Logger4.debug(TAG, "onGlobalLayout: keyboardHeight = " + keyboardHeight + ", portrait = "
                + (orientation == Configuration.ORIENTATION_PORTRAIT));
        if (listener != null) {
            listener.onResize(keyboardHeight, orientation);
        }
    }
}
