/*
 * Draws two white strokes on a line through a centre point, with far ends that can be moved. The
 * constructor fixes the direction and puts the near points 100 px from the centre, one on each
 * side. setScaleLocation moves the far points to a chosen distance. Until it is called, the far
 * points stay at (0,0).
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.vcamera.internal.Logger4;

public class DrawScaleLine extends View {
    private String logTag = "TVUDrawScaleLine";

    private double lastOffset;
    private double slopeSquared;
    private double offset100;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private float slope;
    private float halfWidth;
    private float halfHeight;
    private float nearX1;
    private float nearY1;
    private float nearX2;
    private float nearY2;


    private float farX1;
    private float farY1;
    private float farX2;
    private float farY2;

    private Paint paint;

    public DrawScaleLine(Context context, float startX, float startY, float endX, float endY, float width, float height) {
        this(context, null);

        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;

        // Only this ratio of the start and end points is used; the centre comes from half the
        // width and height passed in.
        this.slope = (endY - startY) / (endX - startX);
        this.halfWidth = width / 2;
        this.halfHeight = height / 2;
        slopeSquared = Math.pow(slope, 2);
        // x-offset for 100 px along the line: sqrt(100²/(m²+1)). For slope 0 this is exactly 100.
        offset100 = Math.sqrt(Math.pow(100, 2) / (slopeSquared + 1));
        this.nearX1 = halfWidth + (float) offset100;
        this.nearX2 = halfWidth - (float) offset100;
        this.nearY1 = this.slope * (nearX1 - halfWidth) + halfHeight;
        this.nearY2 = this.slope * (nearX2 - halfWidth) + halfHeight;
    }

    public DrawScaleLine(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);     // 画笔颜色
        // Alpha 200 of 255, so these strokes are much more opaque than faint guide lines.
        paint.setAlpha(200);
        paint.setStyle(Paint.Style.STROKE); // 设置画笔风格为画线
        paint.setStrokeWidth(8f);      // 画笔宽度
    }

    //重绘函数
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawLine(nearX1, nearY1, farX1, farY1, paint);
        canvas.drawLine(nearX2, nearY2, farX2, farY2, paint);

    }

    /**
     * Places the far points `wide` pixels from the centre along the line; e.g. wide 300 with slope
     * 0 gives x = centre ± 300 at the centre's y. It does not invalidate, so the caller must ask
     * for a redraw. It also overwrites offset100, which afterwards holds this distance's offset.
     */
    public void setScaleLocation(float wide) {
        slopeSquared = Math.pow(slope, 2);
        offset100 = Math.sqrt(Math.pow(wide, 2) / (slopeSquared + 1));
        farX1 = halfWidth + (float) offset100;
        farX2 = halfWidth - (float) offset100;
        farY1 = this.slope * (farX1 - halfWidth) + halfHeight;
        farY2 = this.slope * (farX2 - halfWidth) + halfHeight;
        Logger4.debug("ONSCALE", "scalegesture---x3:" + farX1 + ",y3:" + farY1 + ",x4:" + farX2 + ",y4" + farY2);
    }
}
