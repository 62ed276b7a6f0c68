/*
 * A frame that holds a full-size tip text and, while shown, a VideoDecoderView placed beneath it.
 * addRvfSurfaceView creates the decoder view, applies the cached rtil flag, shows the frame and
 * tip, and binds the view to RvfManager as its decoder sink. removeRvfSurfaceView drops the
 * decoder view and hides the frame. Clicks on the decoder view reach the listener only after
 * setRvfSurfaceViewClickListener(true).
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.R;

public class RvfPreviewView extends FrameLayout {

    private View.OnClickListener surfaceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // With no listener set, the click is ignored.
            if (containerChangeListener != null) {
                containerChangeListener.onRvfSurfaceClick();
            }
        }
    };

    private VideoDecoderView rvfSurfaceView;
    /**
     * Cached so that a decoder view created later by addRvfSurfaceView starts with the current
     * value.
     */
    private boolean rtil;
    private TextView tipView;
    private Context context;

    private VfbContainerChangeListener containerChangeListener;

    public RvfPreviewView(@NonNull Context context) {
        super(context);
        this.context = context;
        tipView = new TextView(context);
        tipView.setBackgroundColor(Color.BLACK);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(R.string.tvu_rvf_preview_tip);

        addView(tipView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeRvfSurfaceView() {
        removeView(rvfSurfaceView);
        rvfSurfaceView = null;
        setVisibility(GONE);
    }

    /**
     * Each call creates a new view. Calling it twice without removeRvfSurfaceView leaves the older
     * view in the layout, while the field tracks only the newest.
     */
    public void addRvfSurfaceView() {
        rvfSurfaceView = new VideoDecoderView(context);
        rvfSurfaceView.setRtil(rtil);
        // Index 0 puts the decoder under the tip, which covers it until
        // setRvfSurfaceViewTipVisibility(false).
        addView(rvfSurfaceView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setRvfSurfaceViewTipVisibility(true);
        setVisibility(VISIBLE);
        RvfManager.getInstance().bindDecoderSink(rvfSurfaceView);
    }

    public boolean isRvfSurfaceViewTipVisible() {
        return tipView.getVisibility() == View.VISIBLE;
    }

    public VideoDecoderView getRvfSurfaceView() {
        return rvfSurfaceView;
    }

    public void setRtil(boolean rtil) {
        this.rtil = rtil;
        if (rvfSurfaceView != null) {
            rvfSurfaceView.setRtil(rtil);
        }
    }

    public void setRvfSurfaceViewClickListener(boolean enable) {
        // Needs a decoder view to be present, between addRvfSurfaceView and removeRvfSurfaceView,
        // because rvfSurfaceView is dereferenced directly.
        rvfSurfaceView.setOnClickListener(enable ? surfaceClickListener : null);
    }

    public void setRvfSurfaceViewTipVisibility(boolean visible) {
        tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVfbContainerChangeListener(VfbContainerChangeListener changeListener) {
        this.containerChangeListener = changeListener;
    }

    /**
     * Of these callbacks, this class invokes only onRvfSurfaceClick.
     */
    public interface VfbContainerChangeListener {
        void onRvfShown();
        void onRvfHidden();
        void onRvfSurfaceClick();
    }
}
