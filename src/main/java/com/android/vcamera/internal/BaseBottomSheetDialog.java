package com.android.vcamera.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.R;

/**
 * Base of the sheets that slide up from the bottom edge. The content set by a subclass sits in a
 * full-width container with the id design_bottom_sheet, whose height the subclass sets in onStart.
 * configureSystemUi runs each time the sheet starts.
 */
public class BaseBottomSheetDialog extends Dialog {
    protected Context context;

    public BaseBottomSheetDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(context).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(@NonNull View view) {
        FrameLayout bottomSheet = new FrameLayout(context);
        bottomSheet.setId(R.id.design_bottom_sheet);
        bottomSheet.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(bottomSheet, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        configureSystemUi();
    }

    /**
     * Sets the window's system UI flags; the sheet keeps the defaults unless a subclass changes them.
     */
    protected void configureSystemUi() {
    }
}
