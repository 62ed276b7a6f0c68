/*
 * Draws a Drawable as a sticker item. Width and height come from the drawable's intrinsic size,
 * offsets are always zero, and draw applies the item's matrix before painting the drawable inside
 * bounds fixed at construction.
 */
package com.android.vcamera.internal;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public class DrawableSticker extends com.gardario.android.anywhere.videoeditor.ui.component.StickerView.StickerItem {

    private Drawable drawable;
    private Rect realBounds;

    /**
     * Bounds are derived once, here, from the intrinsic size, inset by 25 px on every side: a
     * 200x100 drawable gives Rect(25, 25, 175, 75). Later setDrawable calls keep these bounds.
     */
    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;

        int w = getWidth();
        int h = getHeight();
        int bottom = 25;
        int right = 25;
        realBounds = new Rect(25, 25, w - right, h - bottom);
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public void release() {
        // Runs the superclass release first, then clears the drawable reference.
        super.release();
        if (drawable != null) {
            drawable = null;
        }
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @NonNull
    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return 0;
    }

    @NonNull
    @Override
    public DrawableSticker setAlpha(@IntRange(from = 0L, to = 255L) int alpha) {
        // Alpha is set on the drawable itself, so it stays in effect for later draws until
        // changed.
        drawable.setAlpha(alpha);
        return this;
    }

    @Override
    public DrawableSticker setDrawable(@NonNull Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // save and restore bracket the matrix concatenation, so the sticker's transform does not
        // carry over to anything drawn on the canvas afterwards.
        canvas.save();
        canvas.concat(getMatrix());

        drawable.setBounds(realBounds);

        drawable.draw(canvas);
        canvas.restore();
    }
}
