/*
 * Draws a 256-bin histogram on a panel whose size, paddings and stroke come from dimension
 * resources, not from the view's measured bounds. The histogram is a filled area, white unless
 * initPathPaintColor changes it. Callers push counts through updateData or reset them with
 * clearData, and each of these schedules a redraw. onDraw scales every bin against the tallest
 * one. A pair of icons, rasterized once at construction, is stacked near the right edge while
 * updateIndicateState has set indicatorShown.
 */
package com.android.vcamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.vcamera.internal.MarkerInterface4;
import com.android.vcamera.internal.ResourceIds;
import com.vivo.vivo3rdalgoservice.debug.Log;

public class HistogramView extends View {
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
     * Holds one count per bin; onDraw reads indices 0 to 255, so any array set here needs at least
     * 256 entries.
     */
    public int mData[] = new int[256];

    public final Paint borderPaint;
    public final Paint pathPaint = new Paint();
    public final Paint backgroundPaint;
    public final RectF indicatorRect = new RectF();
    public final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint indicatorShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean indicatorShown = false;

    public static final Log.Tag LOG_TAG = new Log.Tag("HistogramView");

    public HistogramView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        chartWidth = getResources().getDimension(ResourceIds.DimenIds.dimenIdM);
        chartHeight = getResources().getDimension(ResourceIds.DimenIds.dimenIdD);
        indicatorSize = getResources().getDimension(ResourceIds.DimenIds.dimenIdL);
        indicatorMargin = getResources().getDimension(ResourceIds.DimenIds.dimenIdI);
        indicatorSpacing = getResources().getDimension(ResourceIds.DimenIds.dimenIdG);

        paddingRight = getResources().getDimension(ResourceIds.DimenIds.dimenIdB);
        padding = getResources().getDimension(ResourceIds.DimenIds.dimenIdA);
        strokeWidth = getResources().getDimension(ResourceIds.DimenIds.dimenIdC);

        // Rasterized once here; a null result keeps the icons from drawing even when
        // indicatorShown is true.
        indicatorBitmap = getBitmapFromVectorDrawable(getContext(), ResourceIds.DrawableIds.drawableIdA);

        borderPaint = new Paint();
        borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(getResources().getColor(ResourceIds.AnimIds.animIdB, null));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setColor(Color.WHITE);

        // 设置矩形绘制区域的背景色
        backgroundPaint = new Paint();
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getResources().getColor(ResourceIds.AnimIds.animIdA, null));
        backgroundPaint.setStyle(Paint.Style.FILL);

        indicatorPaint.setAlpha(255);
        // Alpha 51 of 255 draws the second icon at about 20% opacity, while the first stays fully
        // opaque.
        indicatorShadowPaint.setAlpha(51);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
       super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, chartWidth, chartHeight, backgroundPaint);

        canvas.drawRect(padding, padding, chartWidth-paddingRight, chartHeight-padding,
                borderPaint);

        // Starting below any possible count means the first bin always replaces it, so after the
        // loop this holds the largest count, or 0 when every bin is empty.
        int globalMax = Integer.MIN_VALUE;
        for (int color = 0; color < 256; color++) {
            if (globalMax < mData[color]) {
                globalMax = mData[color];
            }
        }

        int data[] = mData;
        Paint paint = pathPaint;

        // binWidth is the width of one bin; for example, chartWidth 300, padding 10 and
        // paddingRight 20 give plotWidth = 270 and binWidth ≈ 1.05.
        float plotHeight = chartHeight - padding * 2.0f;
        float plotWidth = chartWidth - padding - paddingRight;
        float binWidth = plotWidth / 256.0f;

        Path path = new Path();
        // The path starts at the bottom-left of the plot, walks across the bin tops and drops to
        // the bottom-right before close(), so it forms a closed shape that the FILL paint shades
        // down to the baseline.
        path.moveTo(padding, chartHeight - padding);
        for (int x = 0; x < 256; ++x) {
            // The zero check avoids dividing by zero when all bins are empty, which leaves the
            // curve on the baseline. Bin 50 with peak 200 gives share = 0.25, so the point sits
            // three quarters of the plot height below the top.
            float share = (globalMax != 0) ? (float) data[x] / globalMax : 0.0f;
            path.lineTo(x * binWidth + padding, plotHeight - plotHeight * share + padding);
        }
        // The last bin ends at 255 * binWidth, so this drops to the bottom-right corner before closing
        // the shape.
        path.lineTo(chartWidth - paddingRight, chartHeight - padding);
        path.close();

        canvas.drawPath(path, paint);

        // Both icons sit in one column ending indicatorMargin from the right edge, one above and
        // one below the vertical center, with indicatorSpacing between them; chartHeight 100,
        // spacing 10 and size 20 place them at 25 to 45 and 55 to 75.
        if (indicatorShown && indicatorBitmap != null) {
            float indicatorLeft = chartWidth - indicatorMargin - indicatorSize;
            float indicatorTop = chartHeight / 2 - indicatorSpacing / 2 - indicatorSize;
            indicatorRect.set(indicatorLeft, indicatorTop, indicatorLeft + indicatorSize, indicatorTop + indicatorSize);
            canvas.drawBitmap(indicatorBitmap, null, indicatorRect, indicatorPaint);

            indicatorTop = chartHeight / 2 + indicatorSpacing / 2;
            indicatorRect.set(indicatorLeft, indicatorTop, indicatorLeft + indicatorSize, indicatorTop + indicatorSize);
            canvas.drawBitmap(indicatorBitmap, null, indicatorRect, indicatorShadowPaint);
        }
    }

    public void setIHistogramViewDepend(MarkerInterface4 iHistogramViewDepend) {
    }

    /**
     * Renders the drawable into a new ARGB bitmap at its intrinsic size, or returns null when
     * ContextCompat gives no drawable; Bitmap.createBitmap throws if that size is zero or
     * negative, as it is for drawables without an intrinsic size.
     */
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
     * Swaps in a fresh all-zero array instead of zeroing the current one, so an array passed
     * earlier to updateData is left untouched; postInvalidate lets this run off the UI thread.
     */
    public void clearData() {
        mData = new int[256];
        postInvalidate();
    }

    /**
     * Only clears the flag; the icons disappear the next time the view draws.
     */
    public void destroy() {
        indicatorShown = false;
    }

    public void initPathPaintColor(int color){
        pathPaint.setColor(color);
    }

    /**
     * Redraws only when the color actually changes; invalidate must be called on the UI thread,
     * unlike the postInvalidate used by the data setters.
     */
    public void refreshPaintColor(int color){
        if (backgroundPaint.getColor() != color) {
            backgroundPaint.setColor(color);
            invalidate();
        }
    }

    /**
     * Keeps the caller's array rather than a copy, so later writes to it appear at the next draw.
     */
    public void updateData(int[] data){
        mData = data;
        postInvalidate();
    }

    /**
     * Logs and stores the new state, then schedules a redraw from any thread.
     */
    public void updateIndicateState(boolean shown) {
        Log.d(LOG_TAG, "VADetect update indicator state: " + shown);
        indicatorShown = shown;
        postInvalidate();
    }
}
