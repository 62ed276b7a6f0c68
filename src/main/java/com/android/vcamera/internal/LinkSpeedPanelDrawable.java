/*
 * Draws an anti-aliased, filled rounded-rectangle panel with a circular notch cut into one side
 * edge, using a colour and sizes read from resources in the constructor. The outline is cached in
 * shapePath and rebuilt only when the bounds or the layout direction change, so draw just fills
 * the cached path. Alpha set on the drawable scales the resource colour's own alpha instead of
 * replacing it.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.gardario.android.anywhere.R;

public class LinkSpeedPanelDrawable extends Drawable {
    private static final int MAX_ALPHA = 255;

    private final int backgroundColor;
    private final float cornerRadius;
    private final float notchRadius;
    private final float notchOffsetY;
    private final Paint fillPaint;
    private final Path shapePath;
    private final Path notchPath;
    private final RectF bounds;
    private int alpha;

    public LinkSpeedPanelDrawable(Context context) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapePath = new Path();
        notchPath = new Path();
        bounds = new RectF();
        // At full alpha the paint keeps the resource colour's alpha unchanged.
        alpha = MAX_ALPHA;

        Resources res = context.getResources();
        backgroundColor = ContextCompat.getColor(context, R.color.link_speed_panel_bg);
        cornerRadius = res.getDimension(R.dimen.link_speed_panel_corner);
        notchRadius = res.getDimension(R.dimen.link_speed_panel_notch_radius);
        notchOffsetY = res.getDimension(R.dimen.link_speed_panel_notch_offset_y);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(backgroundColor);
    }

    // Rounded rectangle with a circular notch cut out of the end edge (left in RTL, right in LTR).
    private void rebuildPath() {
        shapePath.reset();
        bounds.set(getBounds());
        // An empty rect leaves shapePath reset, so draw paints nothing until real bounds arrive.
        if (bounds.isEmpty()) {
            return;
        }

        shapePath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);

        final float notchCenterX;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            notchCenterX = bounds.left;
        } else {
            notchCenterX = bounds.right;
        }

        notchPath.reset();
        notchPath.addCircle(
                notchCenterX,
                bounds.top + notchOffsetY,
                notchRadius,
                Path.Direction.CW
        );
        // The circle is centred on the edge itself, so only its part that overlaps the rectangle
        // is removed.
        shapePath.op(notchPath, Path.Op.DIFFERENCE);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawPath(shapePath, fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        // The scale is applied to the resource alpha with integer division, e.g. colour alpha 200
        // and setAlpha(128) give 200*128/255 = 100.
        fillPaint.setAlpha(Color.alpha(backgroundColor) * alpha / MAX_ALPHA);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The notch and rounded corners always leave transparent pixels, whatever the colour.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The parameter shadows the field; rebuildPath reads getBounds() instead.
        rebuildPath();
    }

    @Override
    public boolean onLayoutDirectionChanged(int layoutDirection) {
        rebuildPath();
        // Returning true reports that the appearance changed, because the notch moves to the other
        // edge.
        return true;
    }
}
