/*
 * Draws one of two circular icons sized to a square view, chosen by a state fixed at construction.
 * The three-argument constructor derives every coordinate from the size, and onMeasure forces the
 * view to that same square. onDraw reuses one Paint and one Path, resetting them before each
 * shape. Any state other than the two constants draws nothing.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class CheckmarkView extends View {

    public static final int STATE_CHECKED = 1;
    public static final int STATE_PENDING = 2;

    private int state;
    private float centerX;
    private float centerY;
    private float radius;
    private float strokeWidth;
    private float halfSize;
    private int size;
    private Paint paint;
    private Path path;
    private RectF arcBounds;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws a light grey filled disc, then a black stroked open path made of a line, a half
        // circle and a line, then a filled triangle. With size 120: radius 60, centre (60,60),
        // halfSize 10, stroke 2.4. The line runs from about (58.6,70) to (70,70). The arc starts
        // at the bottom of arcBounds, x 60..80 and y 50..70, and sweeps 180 degrees
        // counter-clockwise through (80,60) to (70,50). The path then ends at (50,50). The
        // triangle has corners (50,45), (50,55.65) and (44,50).
        if (state == STATE_CHECKED) {
            paint.setAntiAlias(true);
            paint.setColor(0xeedcdcdc);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, paint);

            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            path.reset();
            path.moveTo(centerX - halfSize / 7, centerY + halfSize);
            path.lineTo(centerX + halfSize, centerY + halfSize);
            // A start angle of 90 is the bottom of the oval, which is the point the previous
            // lineTo reached, so no extra connecting segment appears.
            path.arcTo(arcBounds, 90, -180);
            path.lineTo(centerX - halfSize, centerY - halfSize);
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);

            path.reset();
            path.moveTo(centerX - halfSize, (float) (centerY - halfSize * 1.5));
            path.lineTo(centerX - halfSize, (float) (centerY - halfSize / 2.3));
            path.lineTo((float) (centerX - halfSize * 1.6), centerY - halfSize);
            path.close();
            canvas.drawPath(path, paint);
        }
        // Draws a white disc, then strokes a closed four-point green path whose points are
        // fractions of the full size rather than of halfSize.
        if (state == STATE_PENDING) {
            // white circle background
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, paint);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xff00cc00);
            paint.setStrokeWidth(strokeWidth);
            path.reset();
            path.moveTo(centerX - size / 6.0f, centerY);
            path.lineTo(centerX - size / 21.2f, centerY + size / 7.7f);
            path.lineTo(centerX + size / 4.0f, centerY - size / 8.5f);
            path.lineTo(centerX - size / 21.2f, centerY + size / 9.4f);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored, and the view always reports size by size. That is 0 when
        // the one-argument constructor was used.
        setMeasuredDimension(size, size);
    }

    /**
     * Leaves state at 0, so onDraw draws nothing, and paint, path and arcBounds stay null.
     */
    public CheckmarkView(Context context) {
        super(context);
    }

    public CheckmarkView(Context context, int state, int size) {
        super(context);
        this.state = state;
        this.size = size;
        // The radius is half the size and the centre sits at (radius, radius), so the disc exactly
        // fills the square view.
        radius = size / 2.0f;
        centerX = radius;
        centerY = centerX;
        paint = new Paint();
        path = new Path();
        strokeWidth = size / 50.0f;
        halfSize = this.size / 12.0f;
        // The oval is 2*halfSize square, and its left edge is at the centre, so the arc bulges to
        // the right of centre.
        arcBounds = new RectF(centerX, centerY - halfSize, centerX + 2 * halfSize, centerY + halfSize);
    }

}
