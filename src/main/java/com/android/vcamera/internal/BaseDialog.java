package com.android.vcamera.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

/**
 * A dialog at the bottom of the screen that follows the screen rotation the recorder screen keeps
 * in DisplayConfig.rotation: subclasses give the layout, may size the content and get
 * onStatusChanged with each rotation.
 */
public abstract class BaseDialog extends Dialog implements StatusListener {
    protected View rootView;

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract int getLayoutId();

    protected int getContentWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getContentHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(getContentWidth(), getContentHeight());
        }
    }

    /**
     * Turns the content to the screen rotation, in degrees.
     */
    @Override
    public void onStatusChanged(int orientation) {
        if (rootView != null) {
            rootView.setRotation(orientation);
        }
    }
}
