/*
 * Lets an image view inside a FrameLayout be dragged with one finger and pinch-scaled with two by
 * rewriting its layout margins, width and height. onTouch records the starting margins, size and
 * finger offset on each down event, then applies changes on each move while keeping the view
 * inside maxWidth by maxHeight. A listener, if set, is told when movement starts and stops.
 */
package com.gardario.android.anywhere.ppstream.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.android.vcamera.internal.Logger4;

/**
 * 处理ItemView可拖动，可以缩放。
 */
@SuppressLint("AppCompatCustomView")
public class BaseStreamView extends ImageView implements View.OnTouchListener {

  private static final String TAG = "BaseStreamView";

  /**
   * Offset from the finger's raw screen position to the view's left and top margins, captured on
   * ACTION_DOWN so the view does not jump under the finger.
   */
  protected float xDelta;
  protected float yDelta;
  /**
   * Zoom is refused unless both the new width and the new height exceed this.
   */
  protected int minSize;
  protected boolean chosenBorder;

  protected FrameLayout parentLayout;
  protected FrameLayout.LayoutParams layoutParams;

  /**
   * Margins and size at the start of the current gesture; every move computes from these, not from
   * the previous move.
   */
  protected int oldLeftMargin = 0, oldTopMargin = 0;
  protected int oldWidth = 0, oldHeight = 0;

  /**
   * Finger spacing when the second pointer went down; the zoom scale is the current spacing
   * divided by this.
   */
  protected float startDistance;

  /**
   * Bounds of the area the view must stay within, in the same pixel units as the margins.
   */
  protected int maxWidth;
  protected int maxHeight;

  public static final int MODE_NONE = 0;
  public static final int MODE_DRAG = 1;
  public static final int MODE_ZOOM = 2;

  protected int mode = MODE_NONE;

  public BaseStreamView(Context context) {
    super(context);
  }

  public BaseStreamView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public BaseStreamView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Distance between pointer indices 0 and 1; valid only while at least two pointers are down.
   */
  private float distance(MotionEvent event) {
    float x = event.getX(1) - event.getX(0);
    float y = event.getY(1) - event.getY(0);
    return (float) Math.sqrt(x * x + y * y);
  }

  protected StreamViewListener stateListener;

  /**
   * Callback for movement; onMoveStateChanged(true) fires on each handled move and false on any
   * finger lift.
   */
  public interface StreamViewListener {
    void onMoveStateChanged(boolean isMove);

    void onStreamTouched(BaseStreamView imageView);
  }

  protected void bringSelfToFront() {
    bringToFront();
  }

  public boolean isChosenBorder() {
    return chosenBorder;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // Always true, so the listener consumes every event and keeps receiving the whole gesture.
    boolean result = true;
    final float rawX = motionEvent.getRawX();
    final float rawY = motionEvent.getRawY();
    int newLeftMargin = 0, newTopMargin = 0;
    int newWidth = 0, newHeight = 0;
    final int action = motionEvent.getAction();
    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN: {
        mode = MODE_DRAG;
        layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        oldLeftMargin = layoutParams.leftMargin;
        oldTopMargin = layoutParams.topMargin;
        oldWidth = view.getWidth();
        oldHeight = view.getHeight();
        // Example: touching at rawX 300 on a view with leftMargin 100 gives xDelta 200; moving to
        // rawX 350 then yields a leftMargin of 150.
        xDelta = rawX - oldLeftMargin;
        yDelta = rawY - oldTopMargin;
        Logger4.debug(TAG, "ACTION_DOWN: touch rawX = " + rawX + ", rawY = " + rawY
            + ", x = " + motionEvent.getX() + ", y = " + motionEvent.getY() + ", xDelta = " + xDelta
            + ", yDelta = " + yDelta);
        break;
      }
      case MotionEvent.ACTION_UP:
      // Lifting any one finger ends the gesture: with one finger still down, later moves are
      // ignored until a new ACTION_DOWN.
      case MotionEvent.ACTION_POINTER_UP: {
        mode = MODE_NONE;
        if (stateListener != null) {
          stateListener.onMoveStateChanged(false);
        }
        Logger4.debug(TAG, "ACTION_UP: ");
        break;
      }
      case MotionEvent.ACTION_POINTER_DOWN: {
        mode = MODE_ZOOM;
        layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        oldLeftMargin = layoutParams.leftMargin;
        oldTopMargin = layoutParams.topMargin;
        oldWidth = view.getWidth();
        oldHeight = view.getHeight();
        // Margins and size are re-read here so the zoom starts from wherever a drag left the view.
        startDistance = distance(motionEvent);
        Logger4.debug(TAG, "ACTION_POINTER_DOWN: " + "startDis = " + startDistance);
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (mode == MODE_NONE) {
          break;
        }
        if (mode == MODE_DRAG) {
          newLeftMargin = (int) (rawX - xDelta);
          newTopMargin = (int) (rawY - yDelta);
          newWidth = oldWidth;
          newHeight = oldHeight;
          Logger4.debug(TAG, "MODE_DRAG: " );
        } else if (mode == MODE_ZOOM) {
          final float endDis = distance(motionEvent);
          // Pointers closer than 10 px are ignored, which keeps a near-zero distance from
          // producing a tiny or unstable scale.
          if (endDis > 10f) {
            final float scale = endDis / startDistance;
            newWidth = (int) (oldWidth * scale);
            newHeight = (int) (oldHeight * scale);
            if (newWidth > minSize && newHeight > minSize) {
              Logger4.debug(TAG, "MODE_ZOOM: " + "endDis = " + endDis
                  + ", scale = " + scale);
              // Half the size change is taken from each side to keep the centre fixed. Example:
              // startDistance 100 and endDis 150 give scale 1.5, so width 200 becomes 300 and the
              // left margin drops by 50.
              newLeftMargin = oldLeftMargin - ((newWidth - oldWidth) >> 1);
              newTopMargin = oldTopMargin - ((newHeight - oldHeight) >> 1);
            } else {
              Logger4.debug(TAG, "MODE_ZOOM: the min size of view width or height not " +
                  "smaller than " + minSize);
              break;
            }
          } else {
            break;
          }
        }
        Logger4.debug(TAG, "ACTION_MOVE: "
            + "oldWidth = " + oldWidth + ", oldHeight = " + oldHeight + "\n"
            + ", newWidth = " + newWidth + ", newHeight = " + newHeight + "\n"
            + ", newLeftMargin = " + newLeftMargin + ", newTopMargin = " + newTopMargin + "\n"
            + ", oldLeftMargin = " + oldLeftMargin + ", oldTopMargin = " + oldTopMargin + "\n");
        // Clamp to the bounds: negative margins become 0, then any overflow shifts the view back.
        // Example: maxWidth 1000, width 300 and left margin 800 becomes 700.
        if (newLeftMargin < 0) {
          newLeftMargin = 0;
        }
        if (newTopMargin < 0) {
          newTopMargin = 0;
        }
        if (newLeftMargin + newWidth > maxWidth) {
          newLeftMargin = maxWidth - newWidth;
        }
        if (newTopMargin + newHeight > maxHeight) {
          newTopMargin = maxHeight - newHeight;
        }
        // If the view is larger than the bounds, the shift above makes a margin negative, so this
        // check fails and the layout keeps its previous values.
        if (newLeftMargin >= 0 && newTopMargin >= 0
            && (newLeftMargin + newWidth) <= maxWidth
            && (newTopMargin + newHeight) <= maxHeight) {
          layoutParams.width = newWidth;
          layoutParams.height = newHeight;
          layoutParams.leftMargin = newLeftMargin;
          layoutParams.topMargin = newTopMargin;
          layoutParams.rightMargin = 0;
          layoutParams.bottomMargin = 0;
          view.setLayoutParams(layoutParams);
          // parentLayout must be non-null by the time a move is applied.
          parentLayout.invalidate();
        }
        if (stateListener != null) {
          stateListener.onMoveStateChanged(true);
        }
        break;
      }
      default: {
        break;
      }
    }
    return result;
  }

  /**
   * A resource of 0 removes the background and marks the view as not chosen; any other id sets it
   * and marks it chosen.
   */
  public void setChosenImageViewBorder(int drawableRes) {
    chosenBorder = drawableRes != 0;
    setBackgroundResource(drawableRes);
  }
}
