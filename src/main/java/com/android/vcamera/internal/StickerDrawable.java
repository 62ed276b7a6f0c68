/*
 * Wraps a drawable sticker and also acts as its own touch listener, forwarding each touch event to
 * an optional StickerTouchListener3. It also holds plain settings (radius, padding, position and a
 * style code) that other code reads and writes through accessors. Nothing in this class uses those
 * settings when drawing.
 */
package com.android.vcamera.internal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.gardario.android.anywhere.videoeditor.ui.component.StickerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StickerDrawable extends DrawableSticker implements StickerTouchListener3 {

    /**
     * Starting values for radius and padding; neither setter checks the range.
     */
    public static final float DEFAULT_RADIUS = 30f;
    public static final float DEFAULT_PADDING = 10f;

    /**
     * Candidate style codes; the constructor and setStyle accept any int without checking against
     * them.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ROTATE = 1;
    public static final int TYPE_DELETE = 2;
    public static final int TYPE_FLIP = 3;

    private StickerTouchListener3 listener;

    private float radius = DEFAULT_RADIUS;
    private float padding = DEFAULT_PADDING;
    /**
     * Position starts at 0,0 until setPosX and setPosY are called.
     */
    private float posX;
    private float posY;
    private int style;

    public StickerDrawable(Drawable drawable, int s) {
        super(drawable);
        style = s;
    }

    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent event) {
        // With no listener set, touch events are dropped silently.
        if (listener != null) {
            listener.onTouchDown(stickerView, event);
        }
    }

    @Override
    public void onTouchMove(StickerView stickerView, MotionEvent event) {
        if (listener != null) {
            listener.onTouchMove(stickerView, event);
        }
    }

    @Override
    public void onTouchUp(StickerView stickerView, MotionEvent event) {
        if (listener != null) {
            listener.onTouchUp(stickerView, event);
        }
    }

    public void drawStickerContent(Canvas canvas, Paint paint) {
        // The paint argument is not used; drawing goes through the parent's draw(canvas).
        super.draw(canvas);
    }


    public StickerTouchListener3 getListener() {
        return listener;
    }

    public float getPadding() {
        return padding;
    }

    public float getRadius() {
        return radius;
    }

    public int getStyle() {
        return style;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setListener(StickerTouchListener3 mListener) {
        listener = mListener;
    }

    public void setPadding(float mPadding) {
        padding = mPadding;
    }

    public void setRadius(float mRadius) {
        radius = mRadius;
    }

    public void setStyle(int mStyle) {
        style = mStyle;
    }

    public void setPosX(float x) {
        posX = x;
    }

    public void setPosY(float y) {
        posY = y;
    }

    /**
     * Source-retention marker with no members, discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StickerStyle {
    }

}
