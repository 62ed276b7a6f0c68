package com.gardario.android.anywhere.vision;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.AppSettings;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A view which renders a series of custom graphics to be overlaid on top of an associated preview
 * (i.e., the camera preview).  The creator can add graphics objects, update the objects, and remove
 * them, triggering the appropriate drawing and invalidation within the view.
 *
 * <p>Supports scaling and mirroring of the graphics relative the camera's preview properties.  The
 * idea is that detection items are expressed in terms of a preview size, but need to be scaled up
 * to the full view size, and also mirrored in the case of the front-facing camera.
 *
 * <p>Associated {@link Graphic} items should use the following methods to convert to view
 * coordinates for the graphics that are drawn:
 *
 * <ol>
 * <li>{@link Graphic#scaleX(float)} and {@link Graphic#scaleY(float)} adjust the size of the
 * supplied value from the preview scale to the view scale.</li>
 * <li>{@link Graphic#translateX(float)} and {@link Graphic#translateY(float)} adjust the
 * coordinate from the preview's coordinate system to the view coordinate system.</li>
 * </ol>
 */
public class GraphicOverlay extends View {

  /**
   * Both mode values are compared against mode in onDraw and onTouchEvent; any other value behaves
   * like MODE_NORMAL.
   */
  private static final String TAG = "GraphicOverlay";

  public final static int MODE_NORMAL = 0;
  public final static int MODE_SELECT = 1;

  /**
   * Guards graphics, image info, cropRect and isSelectedArea so other threads can change them
   * while onDraw iterates graphics under the same lock.
   */
  private final Object lock = new Object();
  private int previewWidth;
  private float widthScaleFactor = 1.0f;
  private int previewHeight;
  private float heightScaleFactor = 1.0f;
  // 0: back camera, 1: front camera (mirrored)
  private int facing = 0;
  /**
   * A set, so adding the same Graphic twice keeps one entry, and draw order between graphics is
   * unspecified.
   */
  private Set<Graphic> graphics = new HashSet<>();
  private int imageWidth;
  private int imageHeight;
  private int focusId = -1;
  private int mode = MODE_NORMAL;
//按下的坐标，拖动后的点
    private Point corner1;
    private Point corner2;
    private Point startPoint;
    private Point endPoint;
  private Rect cropRect;
  /**
   * Drag direction relative to the press point. DIR_DOWN_RIGHT is the default and means start and
   * end points are already top-left and bottom-right.
   */
  private final int DIR_DOWN_RIGHT = 0x11;
  private final int DIR_UP_RIGHT = 0x12;
  private final int DIR_DOWN_LEFT = 0x13;
  private final int DIR_UP_LEFT = 0x14;
  private int direction = DIR_DOWN_RIGHT;
  private boolean isSelectedArea = false;
  private Paint paint;
  /**
   * Caps a crop at 65% of the view's width and height. For example, 1080 x 1920 gives a maximum of
   * 702 x 1248.
   */
  float cropRatio = 0.65f;
  private Context context;
    int downX;
    int downY;
  private OnCropListener upCallback;
  public GraphicOverlay(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // A plain View skips onDraw unless this flag is cleared.
    setWillNotDraw(false);

    startPoint = new Point();
    corner1 = new Point();
    endPoint = new Point();
    corner2 = new Point();

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(8);
    paint.setARGB(0x7f, 0x00, 0xff, 0x00);//半透绿色

  }

  /**
   * Base class for a custom graphics object to be rendered within the graphic overlay.  Subclass
   * this and implement the {@link Graphic#draw(Canvas)} method to define the
   * graphics element.  Add instances to the overlay using {@link GraphicOverlay#addGraphic(Graphic)}.
   */
  public abstract static class Graphic {
    private GraphicOverlay overlay;

    public Graphic(GraphicOverlay overlay) {
      this.overlay = overlay;
    }

    /**
     * Draw the graphic on the supplied canvas.  Drawing should use the following methods to
     * convert to view coordinates for the graphics that are drawn:
     *
     * <ol>
     * <li>{@link Graphic#scaleX(float)} and {@link Graphic#scaleY(float)} adjust the size of
     * the supplied value from the preview scale to the view scale.</li>
     * <li>{@link Graphic#translateX(float)} and {@link Graphic#translateY(float)} adjust the
     * coordinate from the preview's coordinate system to the view coordinate system.</li>
     * </ol>
     *
     * @param canvas drawing canvas
     */
    public abstract void draw(Canvas canvas);

    public Rect getCropRect(){
      return overlay.cropRect;
    }

    /**
     * Adjusts a horizontal value of the supplied value from the preview scale to the view
     * scale.
     */
    public float scaleX(float horizontal) {
      return horizontal * overlay.widthScaleFactor;
    }

    /**
     * Adjusts a vertical value of the supplied value from the preview scale to the view scale.
     */
    public float scaleY(float vertical) {
      return vertical * overlay.heightScaleFactor;
    }

    /**
     * Adjusts the x coordinate from the preview's coordinate system to the view coordinate
     * system.
     */
    public float translateX(float x) {
      // A front camera image is mirrored, so x is measured from the right edge. For example, with
      // view width 1080 and scaled x 100 the result is 980.
      if (overlay.facing == 1) {
        return overlay.getWidth() - scaleX(x);
      } else {
        return scaleX(x);
      }
    }

    /**
     * Adjusts the y coordinate from the preview's coordinate system to the view coordinate
     * system.
     */
    public float translateY(float y) {
      return scaleY(y);
    }

    /**
     * Uses postInvalidate so detector callbacks can request a redraw off the UI thread.
     */
    public void postInvalidate() {
      overlay.postInvalidate();
    }
  }

  public interface OnCropListener{
    void onCrop(Rect cropRect);
  }

  /**
   * Removes all graphics from the overlay.
   */
  public void clearGraphics() {
    synchronized (lock) {
      graphics.clear();
    }
    // Invalidation happens outside the lock and through postInvalidate, so this may be called from
    // any thread.
    postInvalidate();
  }

  /**
   * Adds a graphic to the overlay.
   */
  public void addGraphic(Graphic graphic) {
    synchronized (lock) {
      graphics.add(graphic);
    }
    postInvalidate();
  }

  /**
   * Collapses all selection points to (0,0), so the rubber-band rectangle has zero size.
   */
  public void resetSelection(){
    resetPoints(0, 0);
  }

  /**
   * Removes a graphic from the overlay.
   */
  public void removeGraphic(Graphic graphic) {
    synchronized (lock) {
      graphics.remove(graphic);
    }
    postInvalidate();
  }

  /**
   * Stored and returned without the lock.
   */
  public int getFocusId() {
    return focusId;
  }

  /**
   * Returns a copy of the set of graphics currently in the overlay.
   */
  public List<Graphic> getGraphics() {
    // Returns a snapshot. Later adds and removes are not reflected, and iterating it needs no
    // lock.
    synchronized (lock) {
      return new Vector<>(graphics);
    }
  }

  /**
   * Returns the horizontal scale factor.
   */
  public float getWidthScaleFactor() {
    return widthScaleFactor;
  }

  /**
   * Returns the vertical scale factor.
   */
  public float getHeightScaleFactor() {
    return heightScaleFactor;
  }

  /**
   * Sets the camera attributes for size and facing direction, which informs how to transform image
   * coordinates later.
   */
  public void setImageInfo(int previewWidth, int previewHeight, int facing) {
    // Only the image size is stored here. Scale factors are recomputed on the next onDraw, since
    // they depend on the canvas size.
    synchronized (lock) {
      this.imageWidth = previewWidth;
      this.imageHeight = previewHeight;
      this.facing = facing;
    }
    postInvalidate();
  }

  public void setSingleGraphic(GraphicOverlay.Graphic graphic){
    synchronized (lock){
      // A null graphic leaves the current set untouched, though a redraw is still posted.
      if (graphic != null) {
        graphics.clear();
        graphics.add(graphic);
      }
    }
    postInvalidate();
  }

  /**
   * Draws the overlay with its associated graphic objects.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Despite the names, these hold the canvas size. computeCropRect and the ACTION_UP clamp rely
    // on them, so they stay 0 until the first draw.
    previewWidth = canvas.getWidth();
    previewHeight = canvas.getHeight();

    // A zero image size keeps the previous factors (1.0 initially) and avoids division by zero.
    // For example, canvas 1080 / image 720 gives 1.5.
    if (imageWidth != 0 && imageHeight != 0) {
      widthScaleFactor = (float) canvas.getWidth() / (float) imageWidth;
      heightScaleFactor = (float) canvas.getHeight() / (float) imageHeight;
    }

    // While an area is being chosen, only the selection rectangle is drawn and all graphics are
    // hidden.
    if(mode == MODE_SELECT && !isSelectedArea){
      canvas.drawRect(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
    } else {
      synchronized (lock) {
        for (Graphic graphic : graphics) {
          graphic.draw(canvas);
        }
      }
    }

  }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Logger4.error(TAG,"dispatchTouchEvent: GraphicOverlay");
      return super.dispatchTouchEvent(event);
    }

    @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Selection handling runs only when the app setting allows it, the overlay is in MODE_SELECT
    // and no area has been chosen yet. Otherwise the default View handling applies.
    if(AppSettings.areaSelectEnabled && mode == MODE_SELECT && !isSelectedArea){
      switch (event.getAction()){
        case MotionEvent.ACTION_DOWN:
          int x = (int) event.getX();
          int y = (int) event.getY();
            // The press point is kept so ACTION_MOVE can classify the drag direction.
            downX = x;
            downY = y;

          resetPoints(x, y);
          Logger4.error(TAG,"onTouchEvent: action down");

          break;

        case MotionEvent.ACTION_MOVE:
          x = (int) event.getX();
          y = (int) event.getY();
          corner1.x = x;
          endPoint.x = x;
          endPoint.y = y;
          corner2.y = y;
          // Comparisons are strict, so zero movement on an axis counts as left or up.
          if(x - downX > 0){
            if(y - downY > 0){
              direction = DIR_DOWN_RIGHT;
            } else {
              direction = DIR_UP_RIGHT;
            }
          } else {
            if(y - downY > 0){
              direction = DIR_DOWN_LEFT;
            } else {
              direction = DIR_UP_LEFT;
            }
          }
          invalidate();
          break;

        case MotionEvent.ACTION_UP:
          int upX = (int) event.getX();
          int upY = (int) event.getY();
          int tmpStartX;
          int tmpStartY;
          int tmpEndX;
          int tmpEndY;
          Logger4.error(TAG, "onTouchEvent: upX="+upX+"--upY="+upY);
          // Normalises the rectangle so tmpStart is top-left and tmpEnd bottom-right. For example,
          // a press at (500,400) dragged to (200,100) is DIR_UP_LEFT and gives start (200,100),
          // end (500,400).
          switch (direction){
            case DIR_DOWN_RIGHT:
              tmpStartX = startPoint.x;
              tmpStartY = startPoint.y;
              tmpEndX = endPoint.x;
              tmpEndY = endPoint.y;
              break;
            case DIR_DOWN_LEFT:
              tmpStartX = endPoint.x;
              tmpStartY = startPoint.y;
              tmpEndX = startPoint.x;
              tmpEndY = endPoint.y;
              break;
            case DIR_UP_LEFT:
              tmpStartX = endPoint.x;
              tmpStartY = endPoint.y;
              tmpEndX = startPoint.x;
              tmpEndY = startPoint.y;
              break;
            case DIR_UP_RIGHT:
              tmpStartX = startPoint.x;
              tmpStartY = endPoint.y;
              tmpEndX = endPoint.x;
              tmpEndY = startPoint.y;
              break;
              default:
                tmpStartX = startPoint.x;
                tmpStartY = startPoint.y;
                tmpEndX = endPoint.x;
                tmpEndY = endPoint.y;
                break;
          }
          if(upCallback != null){
            if(endPoint.x > previewWidth){
              endPoint.x = previewWidth;
            }
              Rect rect = computeCropRect(tmpStartX, tmpStartY, tmpEndX, tmpEndY);
            // Converts the view-space crop back to image coordinates by dividing by the scale
            // factors. For example, left 300 with factor 1.5 gives 200.
            upCallback.onCrop(new Rect((int)(rect.left/widthScaleFactor), (int) (rect.top/heightScaleFactor),
                    (int)(rect.right/widthScaleFactor), (int) (rect.bottom/heightScaleFactor)));
          }
          invalidate();
          break;

        default:
          break;
      }
      invalidate();
      // MOVE and UP are delivered only if the DOWN was reported as consumed, which
      // View.onTouchEvent does when the view is clickable.
      return super.onTouchEvent(event);
    } else {
      return super.onTouchEvent(event);
    }

  }

  /**
   * Centres the result on the selection midpoint. If either side is below 150dp, it becomes a
   * 150dp square. Each side is then capped at cropRatio of the view, and the result is clipped to
   * the view. Near an edge, the result can end up smaller and off-centre. The minimum is applied
   * before the cap, so the cap wins if it is smaller.
   */
  private Rect computeCropRect(int startX, int startY, int endX, int endY) {
    int minCropWidth = DensityUtils.dpToPx(context, 150);
    int maxCropWidth = (int) (previewWidth * cropRatio);
    int maxCropHeight = (int) (previewHeight * cropRatio);
    int tempWidth = Math.abs(endX - startX);
    int tempHeight = Math.abs(endY - startY);
    int halfTempWidth = tempWidth / 2;
    int halfTempHeight = tempHeight / 2;
    int midX = startX + halfTempWidth;
    // The midpoint comes from the original selection, before any resizing.
    int midY = startY + halfTempHeight;
    // a selection below the minimum in either direction becomes a minimum-sized square
    if (tempWidth < minCropWidth || tempHeight < minCropWidth) {
      tempWidth = minCropWidth;
      tempHeight = minCropWidth;
    }
    tempWidth = tempWidth <= maxCropWidth ? tempWidth : maxCropWidth;
    tempHeight = tempHeight <= maxCropHeight ? tempHeight : maxCropHeight;
    startX = midX - tempWidth / 2;
    startY = midY - tempHeight / 2;
    endX = midX + tempWidth / 2;
    endY = midY + tempHeight / 2;
    startX = startX < 0 ? 0 : startX;
    endX = endX > previewWidth ? previewWidth : endX;
    startY = startY < 0 ? 0 : startY;
    endY = endY > previewHeight ? previewHeight : endY;
    return new Rect(startX, startY, endX, endY);
  }

  /**
   * The reference is stored as is and handed to graphics through Graphic.getCropRect.
   */
  public void setCropRect(Rect cropRect) {
    synchronized (lock) {
      this.cropRect = cropRect;
    }
    postInvalidate();
  }

  /**
   * Sets the focused instance of the face detector graph;
   */
  public void setFocusId(int id) {
    this.focusId = id;
  }

  /**
   * Setting true returns onDraw to drawing graphics and stops touch selection.
   */
  public void setIsSelectedArea(boolean isSelectedArea) {
    synchronized (lock) {
      this.isSelectedArea = isSelectedArea;
    }
    postInvalidate();
  }

  /**
   * Does not post a redraw; the new mode shows on the next draw.
   */
  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * All points start at the press position, so the rectangle begins empty.
   */
  private void resetPoints(int x, int y){
    corner1.x = x;
    endPoint.x = x;
    corner2.x = x;
    startPoint.x = x;
    startPoint.y = y;
    corner1.y = y;
    endPoint.y = y;
    corner2.y = y;
  }

  /**
   * Single listener. With null, ACTION_UP skips the crop computation.
   */
  public void setmUpCallback(OnCropListener upCallback) {
    this.upCallback = upCallback;
  }
}
