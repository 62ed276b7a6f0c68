/*
 * Draws one tracked face as an oval with an id label on the overlay, converting the face's
 * preview-space position and size to view coordinates through the overlay's scale and mirroring.
 * The tracker feeds results through onResult and sets the id through setTrackingId. draw keeps
 * boxRect in step with the oval, so callers of getBoxRect see the last drawn bounds.
 */
package com.gardario.android.anywhere.vision;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.android.gms.vision.face.Face;

/**
 *
 * 人脸追踪实现
 */
public class FaceGraphic extends  OverlayTask<Face> {

  private static final String TAG = "FaceGraphic";
  private static final float BOX_MARGIN = 10.0f;
  private static final float TEXT_SIZE = 40.0f;
  private static final float LABEL_OFFSET_Y = 50.0f;
  private static final float LABEL_OFFSET_X = -50.0f;
  private static final float STROKE_WIDTH = 5.0f;
  private static final int[] COLORS = new int[] {
          0xFFFF00FF,
          0xFFFFFF00
  };
  /**
   * Shared by all instances, so successive faces alternate colors; the first one gets index 1
   * because the constructor advances the index before reading it.
   */
  private static int colorIndex = 0;

  private Paint facePaint;
  private Paint textPaint;
  private Paint boxPaint;
  /**
   * Volatile because onResult and draw can run on different threads; draw reads it once into a
   * local so a single draw uses one face.
   */
  private volatile Face face;
  private int faceId;
  private Rect boxRect;

  public FaceGraphic(GraphicOverlay overlay) {
    super(overlay);

    colorIndex = (colorIndex + 1) % COLORS.length;
    int selectedColor = COLORS[colorIndex];

    facePaint = new Paint();
    facePaint.setColor(selectedColor);

    textPaint = new Paint();
    textPaint.setColor(selectedColor);
    textPaint.setTextSize(TEXT_SIZE);

    boxPaint = new Paint();
    boxPaint.setColor(selectedColor);
    boxPaint.setStyle(Paint.Style.STROKE);
    boxPaint.setStrokeWidth(STROKE_WIDTH);

    boxRect = new Rect();
  }

  @Override
  public void draw(Canvas canvas) {
    Face face = this.face;

    if(face == null)
      return;

    // Example with no mirroring and scale 2: position (100, 50) and size 80x120 give center (280,
    // 220), the label at (230, 270) and the oval from (200, 100) to (360, 340).
    float cx = translateX(face.getPosition().x + face.getWidth() / 2);
    float cy = translateY(face.getPosition().y + face.getHeight() / 2);

    canvas.drawText("id: " + faceId, cx + LABEL_OFFSET_X, cy + LABEL_OFFSET_Y, textPaint);

    float halfWidth = scaleX(face.getWidth() / 2.0f);
    float halfHeight = scaleY(face.getHeight() / 2.0f);

    float left = cx - halfWidth;
    float top = cy - halfHeight;
    float right = cx + halfWidth;
    float bottom = cy + halfHeight;

    // Truncated to int; getBoxRect returns this same Rect, so its values change on each draw.
    boxRect.left = (int)left;
    boxRect.top = (int)top;
    boxRect.right = (int)right;
    boxRect.bottom = (int)bottom;

    canvas.drawOval(left, top, right, bottom, boxPaint);
  }

  /**
   * getTrackingId and setTrackingId read and write faceId.
   */
  @Override
  public int getTrackingId() {
    return faceId;
  }

  @Override
  void setTrackingId(int trackingId) {
    faceId = trackingId;
  }

  public Face getFace(){
    return face;
  }

  public Rect getBoxRect(){
    return boxRect;
  }

  @Override
  void onResult(Face face){
    this.face = face;
    postInvalidate();
  }
}
