/*
 * Draws an outlined rectangle from the view's top-left corner to a given size, and keeps an
 * integer tally status alongside it. showRect sets the status, size and colour, raises the view
 * and shows it. hide resets the status to 0 and removes the view from layout.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public final class DrawPreviewRect extends View {
    private Paint paint;
    private int width;
    private int height;
    /**
     * 0 after hide; other values come only from showRect callers and are read back through
     * getTallyStatus.
     */
    private int tallyStatus = 0;

    public DrawPreviewRect(Context context) {
        super(context);
        initPaint();
    }

    public DrawPreviewRect(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // The 8 px stroke is centred on the rectangle's edges, so at x = 0 and y = 0 half of it
        // falls outside the canvas.
        paint.setStrokeWidth(8f);
        paint.setColor(Color.GREEN);
    }

    private void setTallyStatus(int status) {
        tallyStatus = status;
    }

    public void hide() {
        setTallyStatus(0);
        setVisibility(View.GONE);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void showRect(int width, int height, @ColorInt int color, int tallyStatus) {
        setTallyStatus(tallyStatus);
        // setSize does not invalidate. setRectColor, called right after it, does, so the new size
        // gets drawn.
        setSize(width, height);
        setRectColor(color);
        this.bringToFront();
        this.setVisibility(View.VISIBLE);
    }

    public int getTallyStatus() {
        return tallyStatus;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, width, height, paint);
    }

    public void setRectColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
