/*
 * Draws a straight guide arrow, either horizontal (style 0) or diagonal from the top-left to the
 * bottom-right (style 1), with a two-stroke open head. Attributes set stroke width, colour, style
 * and head length. onSizeChanged works out every point from the size and padding, and onDraw only
 * strokes them, so a layout pass must come before anything appears.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.vcamera.internal.DensityUtils;
import com.gardario.android.anywhere.AppStyleables;
import com.gardario.android.anywhere.R;

public class ZyGuideArrowView extends View {

  /**
   * Values of the arrowStyle attribute; any other value never sets the tip, so it keeps its
   * previous position, (0, 0) on first layout.
   */
  private final int styleDefault = 0;
  private final int styleRotated = 1;
  private Paint paint;
  private Path arrowPath;

  private float arrowLength;
  private float strokeWidth = 6f;
  private int arrowColor;
  private int arrowStyle;

  private float startX;
  private float startY;
  private float tipX;
  private float tipY;
  private float leftX;
  private float leftY;
  private float rightX;
  private float rightY;

  private int viewWidth;
  private int viewHeight;

  public ZyGuideArrowView(Context context) {
    this(context, null);
  }

  public ZyGuideArrowView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ZyGuideArrowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs, defStyleAttr);
    initPaint();
  }

  private void readAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.ShadowStyleable.ZyGuideArrowView, defStyleAttr, 0);

    strokeWidth = typedArray.getDimension(R.styleable.ZyGuideArrowView_arrowWidth,6f);
    arrowStyle = typedArray.getInteger(R.styleable.ZyGuideArrowView_arrowStyle, 0);
    arrowColor = typedArray.getColor(R.styleable.ZyGuideArrowView_arrowColor,0xFFF5A623);
    // The default head length is half of 20 dp, converted to pixels.
    arrowLength = typedArray.getDimension(R.styleable.ZyGuideArrowView_arrowLength,DensityUtils.dpToPx(getContext(), 20f) / 2f);

    typedArray.recycle();
  }

  private void initPaint() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setColor(arrowColor);
    paint.setStrokeWidth(strokeWidth);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The shaft runs from the start point to the tip, and the head segments are added at the tip.
    canvas.drawLine(startX, startY, tipX, tipY, paint);
    if (arrowPath == null) {
      arrowPath = new Path();
    }
    arrowPath.reset();
    arrowPath.moveTo(tipX, tipY);
    arrowPath.lineTo(leftX, leftY);
    arrowPath.moveTo(tipX, tipY);
    arrowPath.lineTo(rightX, rightY);
    // Both segments start at the tip; with the paint in stroke mode they show as an open V, not a
    // filled triangle.
    arrowPath.close();
    canvas.drawPath(arrowPath, paint);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    viewWidth = w;
    viewHeight = h;

    // The start is inset by the stroke width so the line's end stays inside the padding.
    startX = getPaddingStart() + strokeWidth;

    if (arrowStyle == styleDefault) {
      tipX = viewWidth - getPaddingEnd() - strokeWidth;
      tipY = viewHeight /2 + getPaddingTop();
      startY = tipY;
    } else if (arrowStyle == styleRotated) {
      // Moving the tip in by L/√2 keeps a 45° diagonal head inside the padding; a length of 10
      // gives about 7.07 px.
      float deflection = (float) ((1 / Math.sqrt(2)) * arrowLength);
      tipX = viewWidth - getPaddingEnd() - deflection;
      startY = strokeWidth/2 + getPaddingTop();
      tipY = viewHeight - getPaddingBottom() - deflection;
    }

    // θ is the shaft's angle below the horizontal. A vertical shaft makes the ratio infinite and
    // atan returns 90°.
    double tangent_2A = Math.abs(tipY - startY) * 1d / Math.abs(tipX - startX);
    double angle_2A = Math.toDegrees(Math.atan(tangent_2A));

    // Each head point lies one head length back from the tip, at θ+45° and θ−45°, so the head
    // opens 90°. With θ = 0 and length 10, the points sit about 7.07 px behind the tip, one above
    // and one below.
    leftX = (float) (tipX - arrowLength * Math.cos(Math.toRadians(45 + angle_2A)));
    leftY = (float) (tipY - arrowLength * Math.sin(Math.toRadians(45 + angle_2A)));
    rightX = (float) (tipX - arrowLength * Math.cos(Math.toRadians(angle_2A - 45)));
    rightY = (float) (tipY - arrowLength * Math.sin(Math.toRadians(angle_2A - 45)));
  }
}
