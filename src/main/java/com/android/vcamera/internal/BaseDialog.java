package com.android.vcamera.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import butterknife.ButterKnife;

/**
 * Base of the dialogs that follow the screen rotation. onCreate inflates getLayoutId() into
 * rootView, sizes the window by getContentWidth() and getContentHeight(), binds the annotated
 * views and then calls initView.
 */
public abstract class BaseDialog extends Dialog implements StatusListener {
    protected Context context;
    protected Gson gson = new Gson();
    protected View rootView;

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(rootView);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getContentWidth();
            lp.height = getContentHeight();
            window.setAttributes(lp);
        }

        initView();
    }

    protected abstract int getLayoutId();

    /**
     * Window width in pixels; the content's own width by default.
     */
    protected int getContentWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Window height in pixels; the content's own height by default.
     */
    protected int getContentHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Binds the views annotated in the subclass. Subclasses that look up their views call super
     * first.
     */
    protected void initView() {
        ButterKnife.bind(this, rootView);
    }

    /**
     * Turns the content to the screen rotation in degrees.
     */
    @Override
    public void onStatusChanged(int orientation) {
        if (rootView != null) {
            rootView.setRotation(orientation);
        }
    }
}
