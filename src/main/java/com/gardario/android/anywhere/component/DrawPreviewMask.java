/*
 * Darkens the parts of the view above one y bound and below another, leaving the band between them
 * clear. show and showWithColor store the bounds, then on the UI thread set the colour and fade
 * the view in. hideWithAnimation fades the view out only if it is visible. The context must be an
 * Activity, because both paths cast it to reach the UI thread.
 */
package com.gardario.android.anywhere.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.gardario.android.anywhere.R;

public final class DrawPreviewMask extends View {
    /**
     * Black with alpha 0xd0 (208 of 255).
     */
    private static final int maskColor = Color.parseColor("#d0000000");
    private Animation fadeInAnimation, fadeOutAnimation;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float topBound;
    private float bottomBound;

    public DrawPreviewMask(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_out);
    }

    public void hideWithAnimation(){
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {
                if (DrawPreviewMask.this.getVisibility() == View.VISIBLE) {
                    DrawPreviewMask.this.startAnimation(fadeOutAnimation);
                    // Visibility goes to GONE right after the fade-out starts; the check above
                    // stops an already hidden mask from replaying the fade.
                    DrawPreviewMask.this.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setBounds(float top, float bottom) {
        topBound = top;
        bottomBound = bottom;
    }

    public void show(float top, float bottom) {
        showWithColor(top, bottom, maskColor);
    }

    public void showWithColor(float top, float bottom, @ColorInt final int color) {
        // The bounds are written on the caller's thread before the UI-thread work runs, and
        // setBounds itself does not invalidate.
        setBounds(top, bottom);
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {
                paint.setColor(color);
                DrawPreviewMask.this.startAnimation(fadeInAnimation);
                DrawPreviewMask.this.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int screenWidth = canvas.getWidth();
        int screenHeight = canvas.getHeight();

        // Draw black mask
        canvas.drawRect(0, 0, screenWidth, topBound, paint);
        canvas.drawRect(0, bottomBound, screenWidth, screenHeight, paint);
    }
}
