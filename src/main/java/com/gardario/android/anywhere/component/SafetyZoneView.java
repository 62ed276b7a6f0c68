/*
 * Draws an unfilled red guide rectangle, with a 0.5 dp stroke, over the area set by
 * setPreviewRect. Both setters ask for a redraw, and onDraw strokes whatever rectangle is current.
 * Until a rectangle is given, the one drawn is the empty Rect created in init.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.vcamera.internal.DensityUtils;
import com.gardario.android.anywhere.R;

public class SafetyZoneView extends View {
    private Paint paint;
    private Rect previewRect;

    public SafetyZoneView(Context context) {
        this(context, null);
    }

    public SafetyZoneView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SafetyZoneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp2px(getContext(), 0.5F));
        paint.setColor(getContext().getResources().getColor(R.color.safety_guideline_red));
        previewRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(previewRect, paint);
    }

    public void setPreviewRect(Rect newRect) {
        // The caller's Rect object is kept, not copied; changing it afterwards shows only on a
        // later redraw.
        this.previewRect = newRect;
        invalidate();
    }

    /**
     * Takes a colour value, not a resource id.
     */
    public void setRectColor(int color) {
        paint.setColor(color);
        invalidate();
    }

}
