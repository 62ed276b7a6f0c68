/*
 * Hosts the overlay views and keeps them ordered by z order, so a view with a higher order sits
 * later in the child list and FrameLayout draws it on top. The layout follows the panel size it is
 * told about unless AppSettings.keepOverlayLayoutSize is set. It also supplies the default child
 * size that the capture helper uses when it first sizes an overlay.
 */
package com.gardario.android.anywhere.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.component.PanelSizeListenerRegistry;
import com.gardario.android.anywhere.AppSettings;

public class OverlayFrameLayout extends FrameLayout implements PanelSizeListenerRegistry.PanelSizeListener {
    private static final String TAG = "OverlayFrameLayout";
    private int defaultChildWidth;
    private int defaultChildHeight;

    public OverlayFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public OverlayFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr, so the three-argument constructor, and with it initView, runs
        // for every construction path.
        this(context, attrs, -1);
    }

    public OverlayFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // ViewGroup skips onDraw by default, and this turns drawing back on for the layout.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // At density 2.0 the default child is 640x440 px.
        defaultChildWidth = (int) (320f * density);
        defaultChildHeight = (int) (220f * density);
    }

    @Override
    public void onPanelSizeChanged(int width, int height, int left, int top) {
        Logger4.debug(TAG, AppSettings.keepOverlayLayoutSize + ",  onSurfaceSizeChanged == " + width + ", x " + height + ", " + left + ", " + top);
        if (AppSettings.keepOverlayLayoutSize) return;
        // Requires the layout to already have layout params, which means it must have been
        // attached or given params first; only the left offset is applied, as a translation.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setTranslationX(left);
        setLayoutParams(params);
    }

    /**
     * Inserts the view before the first child whose z order is strictly greater, so a view with
     * equal order goes after the existing ones; with orders 1, 3, 5, a new 3 lands at index 2.
     * Every child is cast to TVUOverlayView, and a view without a source counts as order 1.
     */
    public void addOverlayView(TVUOverlayView view, ViewGroup.LayoutParams params) {
        int sourceZOrder = view.getOverlaySource() == null ? 1 : view.getOverlaySource().getZOrder();
        boolean added = false;
        for (int child_index = 0; child_index < getChildCount(); child_index++) {
            TVUOverlayView overlayView = (TVUOverlayView) getChildAt(child_index);
            OverlaySource overlaySource = overlayView.getOverlaySource();
            if (overlaySource == null) continue;
            int item_order = overlaySource.getZOrder();
            if (item_order > sourceZOrder) {
                added = true;
                addView(view, child_index, params);
                break;
            }
        }
        if (!added) {
            addView(view, params);
        }
        // Keeping the pivot at the centre makes scaling grow around the middle, which matches the
        // centred surface region startCapture computes.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                {
                    if (v.getWidth() > 0 && v.getHeight() > 0) {
                        v.setPivotX(v.getWidth() / 2.0f);
                        v.setPivotY(v.getHeight() / 2.0f);
                    }
                }
        );
    }

    public int getDefaultChildHeight() {
        return defaultChildHeight;
    }

    public int getDefaultChildWidth() {
        return defaultChildWidth;
    }
}
