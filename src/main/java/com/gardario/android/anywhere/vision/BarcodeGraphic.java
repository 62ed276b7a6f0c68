/*
 * Draws the fixed find_new_barcode string inside a red outlined box at the top right of the
 * overlay once a barcode result has arrived, without using where the barcode is. Results come in
 * through onResult from the tracker, which stores the latest value and posts a redraw. draw then
 * sizes the box from the measured text bounds.
 */
package com.gardario.android.anywhere.vision;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.android.vcamera.internal.DensityUtils;
import com.google.android.gms.vision.barcode.Barcode;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;

public class BarcodeGraphic extends OverlayTask<Barcode> {

  private static final String TAG = "BarcodeGraphic";
  private Paint boxPaint;
  private Paint textPaint;
  private Barcode barcode;
  private int textTop;
  private int textMargin;

  public BarcodeGraphic(GraphicOverlay overlay) {
    super(overlay);

    // Stroke widths, text size and offsets are converted from dp and sp, so the label keeps its
    // physical size across screen densities.
    boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boxPaint.setColor(0xFFFF0000);
    boxPaint.setStrokeWidth(DensityUtils.dipToPx(TVUApplication.getAppContext(), 22));
    boxPaint.setStyle(Paint.Style.STROKE);

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setColor(0xFFFFFFFF);
    textPaint.setStrokeWidth(DensityUtils.dipToPx(TVUApplication.getAppContext(), 6));
    textPaint.setTextSize(DensityUtils.spToPx(TVUApplication.getAppContext(), 140));

    textTop = DensityUtils.dipToPx(TVUApplication.getAppContext(), 30);
    textMargin = DensityUtils.dipToPx(TVUApplication.getAppContext(), 12);
  }

  /**
   * Draws a "barcode found" notice near the top right corner of the supplied canvas.
   */
  @Override
  public void draw(Canvas canvas) {
    // Nothing is drawn until a result arrives, and a null result passed to onResult hides the
    // label again.
    if (barcode == null)
      return;

    Rect barcodeTextRect = new Rect();
    String barcodeText = TVUApplication.getAppContext().getString(R.string.find_new_barcode);
    textPaint.getTextBounds(barcodeText, 0, barcodeText.length(), barcodeTextRect);

    float barcodeTextTop = textTop;
    float barcodeTextBottom = barcodeTextTop + barcodeTextRect.height();
    // Example: a canvas width of 1080, textMargin of 36 px and text width of 400 px give a box
    // from x 644 to 1044, starting textTop pixels down.
    float barcodeTextRight = canvas.getWidth() - textMargin;
    float barcodeTextLeft = barcodeTextRight - barcodeTextRect.width();

    canvas.drawRect(barcodeTextLeft, barcodeTextTop, barcodeTextRight, barcodeTextBottom, boxPaint);
    // The baseline is offset so the text bounds line up with the box.
    canvas.drawText(barcodeText, barcodeTextLeft - barcodeTextRect.left, barcodeTextTop - barcodeTextRect.top, textPaint);

  }

  /**
   * Keeps only the latest result. postInvalidate posts the redraw, so this can run on the detector
   * thread.
   */
  @Override
  void onResult(Barcode face) {
    barcode = face;
    postInvalidate();
  }
}
