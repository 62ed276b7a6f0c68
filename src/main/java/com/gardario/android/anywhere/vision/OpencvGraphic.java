/*
 * Draws a tracked rectangle on the overlay in one of three states: a green box while found, a
 * centred hint when not found and the tip is requested, or otherwise a red box labelled with the
 * lost text. Text bounds are measured once in the constructor, so draw only positions them.
 */
package com.gardario.android.anywhere.vision;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.android.vcamera.internal.DensityUtils;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;

import org.opencv.core.Rect2d;

public class OpencvGraphic extends GraphicOverlay.Graphic {

    private static final String TAG = "OpencvGraphic";
    private Paint greenPaint, redPaint, lostTextPaint, tipTextPaint;
    private Rect trackRect;
    private Rect lostTextBounds = new Rect();
    private Rect tipTextBounds = new Rect();
    private String lostText, tipText;
    /**
     * Starts as found with an empty trackRect, so a zero-size green box is drawn until
     * updateTrackRect runs.
     */
    private boolean found = true, showTip = false;

    public OpencvGraphic(GraphicOverlay overlay) {
        super(overlay);
        // 标记目标位置的画笔，绿色
        greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greenPaint.setStrokeWidth(5.0f);
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStyle(Paint.Style.STROKE);
        // 标记目标丢失的画笔，红色
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setStrokeWidth(5.0f);
        redPaint.setColor(Color.RED);
        redPaint.setStyle(Paint.Style.STROKE);
        // 追踪框
        trackRect = new Rect();
        // 目标丢失或者未找到提示的画笔
        lostTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lostTextPaint.setColor(Color.RED);
        lostTextPaint.setTextSize(DensityUtils.dpToPx(TVUApplication.getAppContext(), 10.0f));
        tipTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipTextPaint.setColor(Color.RED);
        tipTextPaint.setTextSize(DensityUtils.dpToPx(TVUApplication.getAppContext(), 14.0f));
        // 提示目标丢失的文本
        lostText = TVUApplication.getAppContext().getString(R.string.tracking_target_lost);
        lostTextPaint.getTextBounds(lostText, 0, lostText.length(), lostTextBounds);
        // 提示未找到目标的文本
        tipText = TVUApplication.getAppContext().getString(R.string.auto_pan_find_face_tip);
        tipTextPaint.getTextBounds(tipText, 0, tipText.length(), tipTextBounds);
    }

    @Override
    public void draw(Canvas canvas) {
        if (found) {
            // Being found resets showTip, so the tip must be requested again after the target is
            // lost.
            showTip = false;
            canvas.drawRect(trackRect, greenPaint);
            return;
        }
        if (showTip) {
            // Centres the tip on the canvas; the y value is the text baseline.
            canvas.drawText(tipText, (canvas.getWidth() - tipTextBounds.width()) / 2, (canvas.getHeight() - tipTextBounds.height()) / 2, tipTextPaint);
        } else {
            canvas.drawRect(trackRect, redPaint);
            // Centres the lost text inside the red box: half the leftover width is added to left,
            // and the baseline sits half a text height below the box middle.
            canvas.drawText(lostText, trackRect.left + (trackRect.width() - lostTextBounds.width()) / 2,
                    trackRect.top + (trackRect.height() + lostTextBounds.height()) / 2, lostTextPaint);
        }
    }

    public void setFound(boolean found) {
        this.found = found;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    /**
     * Converts an image-space rectangle to view space through the inherited scaleX and scaleY;
     * null keeps the previous box. For example, x 100 with width 50 gives left scaleX(100) and
     * right scaleX(150).
     */
    public void updateTrackRect(Rect2d rect) {
        if (rect == null) return;
        this.trackRect.left = (int) scaleX((float) rect.x);
        this.trackRect.top = (int) scaleY((float) rect.y);
        this.trackRect.right = (int) scaleX((float) (rect.x + rect.width));
        this.trackRect.bottom = (int) scaleY((float) (rect.y + rect.height));
    }
}
