/*
 * Draws waveforms on a fixed-size panel that has a border and three horizontal grid lines. Each
 * row of waveData becomes one polyline of 200 samples, scaled so 0 sits on the bottom edge and 256
 * on the top edge. updateData swaps in new rows and schedules a redraw, and initData resets the
 * data to a single empty row. A pair of icons can be shown beside the plot, toggled by
 * updateIndicatorState.
 */
package com.android.vcamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.vcamera.internal.ResourceIds;

public class OscillogramView extends View {
    public final float chartWidth;
    public final float chartHeight;
    public final float indicatorSize;
    public final float indicatorMargin;
    public final float indicatorSpacing;

    public final float paddingRight;
    public final float padding;
    public final float strokeWidth;

    public final Bitmap indicatorBitmap;

    /**
     * Starts as one all-zero row; onDraw reads indices 0 to 199 of every row, so each row needs at
     * least 200 entries, and the number of rows sets how many curves are drawn.
     */
    public int waveData[][] = new int[1][200];
    public final Paint linePaint;
    public final Paint backgroundPaint;
    public final RectF indicatorRect = new RectF();
    public final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint indicatorShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean indicatorShown = false;

    public OscillogramView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        chartWidth = getResources().getDimension(ResourceIds.DimenIds.dimenIdE);
        chartHeight = getResources().getDimension(ResourceIds.DimenIds.dimenIdD);
        indicatorSize = getResources().getDimension(ResourceIds.DimenIds.dimenIdL);
        indicatorMargin = getResources().getDimension(ResourceIds.DimenIds.dimenIdI);
        indicatorSpacing = getResources().getDimension(ResourceIds.DimenIds.dimenIdG);

        paddingRight = getResources().getDimension(ResourceIds.DimenIds.dimenIdB);
        padding = getResources().getDimension(ResourceIds.DimenIds.dimenIdA);
        strokeWidth = getResources().getDimension(ResourceIds.DimenIds.dimenIdC);

        indicatorBitmap = getBitmapFromVectorDrawable(getContext(), ResourceIds.DrawableIds.drawableIdA);

        linePaint = new Paint();
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(getResources().getColor(ResourceIds.AnimIds.animIdC, null));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);

        backgroundPaint = new Paint();
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getResources().getColor(ResourceIds.AnimIds.animIdA, null));
        backgroundPaint.setStyle(Paint.Style.FILL);

        indicatorPaint.setAlpha(255);
        indicatorShadowPaint.setAlpha(51);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, chartWidth, chartHeight, backgroundPaint);

        // The grid, border and curves all share linePaint, so it is switched to FILL for the grid
        // bars and back to STROKE below; left on FILL, the curve paths would be shaded as closed
        // areas instead of traced.
        linePaint.setStyle(Paint.Style.FILL);
        // The cast applies before the division, so an inner height of 103.5 truncates to 103 and
        // integer division gives cells of 25, putting the lines at padding plus 25, 50 and 75.
        int cellH = (int) (chartHeight - padding * 2.0f) / 4;
        for (int i = 1; i < 4; i++) {
            float y = padding + i * cellH;
            canvas.drawRect(padding, y, chartWidth - paddingRight, (strokeWidth + y), linePaint);
        }

        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(padding, padding, chartWidth-paddingRight, chartHeight-padding,
                linePaint);

        for (int[] data : waveData) {
            int left = (int) padding;
            int top = (int) padding;
            int right = (int) (chartWidth - paddingRight);
            int bottom = (int) (chartHeight - padding);
            // 再绘制曲线，横坐标不变，纵坐标根据传入的数据来确定，200个值代表横坐标上的200个点
            Paint paint = linePaint;

            float h = bottom - top;
            float w = right - left;
            // The step is the width divided by 200, so the last sample lands 199 steps in, one
            // step short of the right border; with w 200 it sits at left + 199.
            float deltaX = w / 200f;

            Path path = new Path();
            // A sample of 128 with h 100 maps to bottom - 50, the middle of the plot, while values
            // above 256 rise past the top border.
            path.moveTo(left, bottom - data[0] * 1f / 256 * h);
            for (int i = 1; i < 200; i++) {
                path.lineTo(left + deltaX * i, bottom - data[i] * 1f / 256 * h);
            }
            canvas.drawPath(path, paint);
        }

        // Here the upper icon uses the 20% alpha paint and the lower one full opacity.
        if (indicatorShown && indicatorBitmap != null) {
            float indicatorLeft = chartWidth - indicatorMargin - indicatorSize;
            float indicatorTop = chartHeight / 2 - indicatorSpacing / 2 - indicatorSize;
            indicatorRect.set(indicatorLeft, indicatorTop, indicatorLeft + indicatorSize, indicatorTop + indicatorSize);
            canvas.drawBitmap(indicatorBitmap, null, indicatorRect, indicatorShadowPaint);

            indicatorTop = chartHeight / 2 + indicatorSpacing / 2;
            indicatorRect.set(indicatorLeft, indicatorTop, indicatorLeft + indicatorSize, indicatorTop + indicatorSize);
            canvas.drawBitmap(indicatorBitmap, null, indicatorRect, indicatorPaint);
        }
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable != null) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * Replaces the rows without requesting a redraw, so the flat line appears at the next draw.
     */
    public void initData() {
        waveData = new int[1][200];
    }

    public void refreshPaintColor(int color){
        if (backgroundPaint.getColor() != color) {
            backgroundPaint.setColor(color);
            invalidate();
        }
    }

    /**
     * Keeps the caller's array rather than a copy, and postInvalidate lets this be called from any
     * thread.
     */
    public void updateData(int[][] bytes){
        waveData = bytes;
        postInvalidate();
    }

    public void updateIndicatorState(boolean shown) {
        indicatorShown = shown;
        postInvalidate();
    }
}
