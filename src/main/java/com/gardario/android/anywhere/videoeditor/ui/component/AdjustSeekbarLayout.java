package com.gardario.android.anywhere.videoeditor.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Row around the style seek bar: the name of what it adjusts on the left, the value on the
 * right. The seek bar itself comes from the layout.
 */
public class AdjustSeekbarLayout extends LinearLayout {

    private final TextView nameView;
    private final TextView progressView;
    private SeekBar seekBar;

    public AdjustSeekbarLayout(Context context) {
        this(context, null);
    }

    public AdjustSeekbarLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustSeekbarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        nameView = new TextView(context);
        progressView = new TextView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(nameView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * The value as shown, e.g. "100%".
     */
    public void setProgress(String progress) {
        progressView.setText(progress);
    }

    public void setAdjustName(String name) {
        nameView.setText(name);
    }
}
