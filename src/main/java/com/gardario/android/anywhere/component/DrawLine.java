/*
 * Draws two faint white strokes on a line through a given centre point, with the direction taken
 * from the start and end points passed in. The constructor computes all the geometry: each stroke
 * runs from 100 to 492 pixels from the centre, one on each side. onDraw only draws the stored
 * points. An instance built through the AttributeSet constructor keeps every point at zero.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DrawLine extends View {

    private String logTag = "TVUDrawScaleLine";

    private double slopeSquared;
    private double offset100;
    private double offset492;


    private float endX;
    private float endY;
    private float slope;
    private float halfWidth;
    private float halfHeight;


    private float startX;
    private float startY;
    private float nearX1;
    private float nearY1;
    private float nearX2;
    private float nearY2;


    private float farX1;
    private float farY1;
    private float farX2;
    private float farY2;

    private Paint paint;

    public DrawLine(Context context, float startX, float startY, float endX, float endY, float width, float height) {
        this(context, null);

        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;

        // Slope of the start-to-end direction. The points themselves are stored, but only this
        // ratio shapes the drawing.
        this.slope = (endY - startY) / (endX - startX);
        // The centre is half of the width and height passed in, not the view's measured size.
        this.halfWidth = width/2;
        this.halfHeight = height/2;
        slopeSquared = Math.pow(slope, 2);
        // x-offset that places a point 100 px along the line: dx = sqrt(100²/(m²+1)), so dx² +
        // (m·dx)² = 100². For slope 1, dx ≈ 70.7 and dy ≈ 70.7.
        offset100 = Math.sqrt(Math.pow(100, 2)/(slopeSquared + 1));
        this.nearX1 = halfWidth + (float)offset100;
        this.nearX2 = halfWidth - (float)offset100;
        this.nearY1 = this.slope * (nearX1 - halfWidth) + halfHeight;
        this.nearY2 = this.slope * (nearX2 - halfWidth) + halfHeight;

        // Same formula for 492 px; with slope 0 the far points sit at centre ± 492 in x.
        offset492 = Math.sqrt(Math.pow(492, 2)/(slopeSquared + 1));
        farX1 = halfWidth + (float)offset492;
        farX2 = halfWidth - (float)offset492;
        farY1 = this.slope * (farX1 - halfWidth) + halfHeight;
        farY2 = this.slope * (farX2 - halfWidth) + halfHeight;
    }

    public DrawLine(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);     // 画笔颜色
        // Alpha 0x19 (25 of 255) keeps the strokes faint.
        paint.setAlpha(0x19);
        paint.setStyle(Paint.Style.STROKE); // 设置画笔风格为画线
        paint.setStrokeWidth(8f);      // 画笔宽度
    }

    //重绘函数
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One segment on each side of the centre, from its near point out to its far point.
        canvas.drawLine(nearX1, nearY1, farX1, farY1, paint);
        canvas.drawLine(nearX2, nearY2, farX2, farY2, paint);

    }


}
