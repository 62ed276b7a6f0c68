/*
 * Draws two thin horizontal lines at the top and bottom edges of a preview rectangle, each
 * spanning from its left edge to its right. The rectangle starts empty, so nothing visible appears
 * until setPreviewRect supplies one.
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

public class HorizontalSafetyGuideLine extends View {
    private Paint paint;
    private Rect previewRect;

    public HorizontalSafetyGuideLine(Context context) {
        this(context, null);
    }

    public HorizontalSafetyGuideLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalSafetyGuideLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width comes from 0.5 dp passed through DensityUtils.dpToPx.
        paint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 0.5f));
        paint.setColor(getResources().getColor(R.color.light_grey_2));
        previewRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(previewRect.left, previewRect.top, previewRect.right, previewRect.top, paint);
        canvas.drawLine(previewRect.left, previewRect.bottom, previewRect.right, previewRect.bottom, paint);
    }

    public void setPreviewRect(Rect previewRect) {
        // Stores the caller's Rect object itself, so later changes to it show up on the next
        // redraw.
        this.previewRect = previewRect;
        invalidate();
    }

    public void setRectColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
