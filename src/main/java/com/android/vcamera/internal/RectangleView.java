/*
 * Draws one rectangle as a white, anti-aliased 4-pixel outline. setRectangle only stores the
 * bounds and does not redraw, so callers must invalidate the view to see a change.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class RectangleView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect rectangle;

    public RectangleView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // rectangle must be set before the first draw, since drawRect with a null Rect throws.
        canvas.drawRect(rectangle, paint);
    }

    public void setRectangle(Rect rectangle) {
        this.rectangle = rectangle;
    }
}
