/*
 * Draws a circular progress indicator: a filled disc, a full background ring around it, a coloured
 * arc for the current progress and a centred "NN%" label. Sizes and colours come from XML
 * attributes in the constructor, which builds every Paint once. onDraw recomputes the geometry
 * from the current view size on every pass. setProgress is the only input after construction, and
 * it only stores the value and schedules a redraw.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.gardario.android.anywhere.AppStyleables;
import com.gardario.android.anywhere.R;

public class TVUProgressRingView extends View {
    /**
     * Radius of the filled disc; the ring is laid just outside it.
     */
    private float ringRadius; // 半径
    private float strokeWidth; // 圆环的宽度
    /**
     * Radius of the stroke's centre line, derived in readAttributes so the ring's inner edge meets
     * the disc's edge.
     */
    private float arcRadius; // 圆弧的半径
    private int fillColor; // 实心的颜色
    private int progressColor; // 圆环的颜色
    private int centerX;
    private int centerY;

    private Paint trackPaint;
    private Paint fillPaint,textPaint;
    private Paint progressPaint;
  private int progress;
  private float textWidth;
  private float textHeight;
  /**
   * Progress value that maps to a full 360° sweep.
   */
  private int maxProgress = 100;


    public TVUProgressRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * Defaults are used as raw pixels, not dp, because getDimension returns the fallback
     * unchanged.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, AppStyleables.ShadowStyleable.TVUProgressRingView, 0, 0);
        ringRadius = attributes.getDimension(R.styleable.TVUProgressRingView_ringRadius,80);
        strokeWidth = attributes.getDimension(R.styleable.TVUProgressRingView_ringWidth,10);
        fillColor = attributes.getColor(R.styleable.TVUProgressRingView_ringFillColor, Color.WHITE);
        progressColor = attributes.getColor(R.styleable.TVUProgressRingView_ringSweepColor, Color.WHITE);
        // A stroke is centred on its path, so moving the path out by half the stroke keeps the
        // ring off the disc: radius 80 and width 10 give 85, so the stroke covers 80 to 90.
        arcRadius = ringRadius + strokeWidth/2 ;
        attributes.recycle();
    }

    private void initPaints() {
        // 实心
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

       // 彩色圆环
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        // 背景圆环
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(Color.parseColor("#F1F1F1"));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        //百分比
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#333339"));
        // Text size follows the ring, so radius 80 gives 40 px text.
        textPaint.setTextSize(ringRadius/2);
        Paint.FontMetrics textFontMetrics = textPaint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full line height; it is used later to
        // lower the baseline.
        textHeight = (int) Math.ceil(textFontMetrics.descent - textFontMetrics.ascent);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // draw Circle
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        canvas.drawCircle(centerX, centerY, ringRadius, fillPaint);

        RectF rect = new RectF();
        rect.left = centerX - arcRadius; // 左上角x
        rect.top = centerY - arcRadius;  // 左上角y
        // Both edges work out to centre plus arcRadius, giving a square around the arc's centre
        // line.
        rect.right = (centerX - arcRadius) + arcRadius * 2; // 右下角x
        rect.bottom = (centerY - arcRadius) + arcRadius * 2; // 右下角y

        // 画圆环
        canvas.drawArc(rect, -90, 360, false, trackPaint);
        // -90° is twelve o'clock and sweeps run clockwise; progress 25 of 100 gives 90°, a quarter
        // ring. The value is not clamped, so anything past maxProgress asks for more than a full
        // turn.
        float sweepAngle =(((float)progress/maxProgress)*360f);
        canvas.drawArc(rect,-90,sweepAngle,false, progressPaint);

       //画百分比
        String text =progress+"%";
      // Measured per draw because the label's width changes with the number of digits.
      textWidth = textPaint.measureText(text, 0, text.length());
        // The baseline goes a quarter of the line height below centre, so the glyphs sit roughly
        // centred instead of resting on the middle.
        canvas.drawText(text,centerX-textWidth/2,centerY+textHeight/4, textPaint);

    }

    public void setProgress(int progress) {
       this.progress = progress;
       // postInvalidate allows the call from a non-UI thread; the redraw still happens on the UI
       // thread.
       postInvalidate();
    }
}
