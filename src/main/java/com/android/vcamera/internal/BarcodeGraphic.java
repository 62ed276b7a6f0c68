/*
 * Draws one detected barcode on an overlay canvas: a white outlined box around its bounds, and its
 * raw value as black text on a white filled label just above the box. The three paints are set up
 * once in the constructor and reused on every draw.
 */
package com.android.vcamera.internal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.gardario.android.anywhere.tvuscan.base.GraphicOverlay;

public class BarcodeGraphic extends GraphicOverlay.Graphic {
    private static final int TEXT_COLOR = Color.BLACK;
    private static final int MARKER_COLOR = Color.WHITE;
    private static final float TEXT_SIZE = 54.0f;
    private static final float STROKE_WIDTH = 4.0f;

    private final Paint rectPaint;
    private final Paint barcodePaint;
    private final Paint labelPaint;
    private final Barcode barcode;

    public BarcodeGraphic(GraphicOverlay overlay, Barcode barcode) {
        super(overlay);

        this.barcode = barcode;

        rectPaint = new Paint();
        rectPaint.setColor(MARKER_COLOR);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(STROKE_WIDTH);

        barcodePaint = new Paint();
        barcodePaint.setColor(TEXT_COLOR);
        barcodePaint.setTextSize(TEXT_SIZE);

        labelPaint = new Paint();
        labelPaint.setColor(MARKER_COLOR);
        labelPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    public void draw(Canvas canvas) {
        // A null barcode is only caught here, at draw time, not in the constructor.
        if (barcode == null) {
            throw new IllegalStateException("Attempting to draw a null barcode.");
        }

        // Draws the bounding box around the barcode.
        RectF rect = new RectF(barcode.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.right = translateX(rect.right);
        // After translation left may exceed right, so the pair is reordered to keep left at most
        // right.
        float left = Math.min(rect.left, rect.right);
        float right = Math.max(rect.left, rect.right);
        rect.left = left;
        rect.right = right;
        rect.top = translateY(rect.top);
        rect.bottom = translateY(rect.bottom);
        canvas.drawRect(rect, rectPaint);

        // Renders the barcode value above the box.
        String rawValue = barcode.getRawValue() != null ? barcode.getRawValue() : "";
        float labelWidth = barcodePaint.measureText(rawValue);
        // Text size plus one stroke on each side: 54 + 2 * 4 = 62 pixels tall, with its bottom on
        // the box top.
        float labelHeight = TEXT_SIZE + (2 * STROKE_WIDTH);
        float labelLeft = rect.left - STROKE_WIDTH;
        float labelTop = rect.top - labelHeight;
        float labelRight = rect.left + labelWidth + (2 * STROKE_WIDTH);
        float labelBottom = rect.top;
        canvas.drawRect(labelLeft, labelTop, labelRight, labelBottom, labelPaint);
        // The baseline sits one stroke width above the box top, inside the label.
        canvas.drawText(rawValue, rect.left, rect.top - STROKE_WIDTH, barcodePaint);
    }

}
