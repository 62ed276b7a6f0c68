/*
 * Turns two-finger touch streams into step-by-step rotation angles. ACTION_DOWN and
 * ACTION_POINTER_DOWN record pointer indices and mark a new gesture. Each later ACTION_MOVE with
 * both indices valid compares the angle of the line between the two fingers with the previous move
 * and notifies the listener. Pointer-up events clear the indices. The change is held in
 * rotationDelta, which the listener reads through getRotation; the first move after a down event
 * reports 0.
 */
package com.android.vcamera.internal;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * Detects rotation gestures using the supplied {@link MotionEvent}s.
 */
public class RotationGestureDetector {
    /**
     * Marks an unset pointer index. MOVE events are ignored while either index holds this value.
     */
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Listener that ignores every rotation.
     */
    public static class DefaultRotationListener implements OnRotationListener{
        @Override
        public boolean onRotation(RotationGestureDetector detector) {
            return false;
        }
    }

    public interface OnRotationListener {
        /**
         * Called when the rotation gesture happens.
         *
         * @param detector the detector reporting the event - use this to
         *          retrieve extended info about event state.
         */
        boolean onRotation(RotationGestureDetector detector);
    }

    /**
     * Positions from the previous MOVE. prevX1 and prevY1 belong to the pointer at pointerIndex2;
     * currX2 and currY2 belong to the pointer at pointerIndex1.
     */
    private float prevX1;
    private float prevY1;
    private float currX2;
    private float currY2;
    private OnRotationListener listener;
    /**
     * The last computed change in degrees, kept within [-180, 180]. It is reset to 0 on each down
     * event.
     */
    private float rotationDelta;
    /**
     * True from a down event until the next MOVE, which only records positions and does not
     * measure.
     */
    private boolean isNewGesture;

    /**
     * These are indices into the event's pointer arrays, not pointer ids.
     */
    private int pointerIndex1;
    private int pointerIndex2;

    public RotationGestureDetector(OnRotationListener listener) {
        this.listener = listener;
        pointerIndex1 = INVALID_POINTER_ID;
        pointerIndex2 = INVALID_POINTER_ID;
    }

    /**
     * Return the rotation angle in degrees
     */
    private float calculateRotation(float x1, float y1, float x2, float y2,
                                    float mx1, float my1, float mx2, float my2) {
        // Angle of the line through each pair of points, first for the old positions and then for
        // the new ones.
        final float angle1 = (float) Math.atan2(y1 - y2, x1 - x2);
        final float angle2 = (float) Math.atan2(my1 - my2, mx1 - mx2);

        return computeDelta(angle1, angle2);
    }

    private float computeDelta(float angle1, float angle2) {
        final float toDegree1 = (float) Math.toDegrees(angle1) % 360;
        final float toDegree2 = (float) Math.toDegrees(angle2) % 360;
        rotationDelta = (toDegree2 - toDegree1);
        // Handles crossing the ±180 line. For example, going from 170 to -170 gives -340, which
        // becomes +20, so a small turn reads as small.
        if (rotationDelta < -180.0f) {
            rotationDelta += 360.0f;
        } else if (rotationDelta > 180.0f) {
            rotationDelta -= 360.0f;
        }
        return rotationDelta;
    }

    public float getRotation() {
        return rotationDelta;
    }

    /**
     * Accepts MotionEvents and dispatches events to a {@link OnRotationListener} when rotation
     * events occur.
     */
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The first finger is stored in the slot that later holds the pointerIndex1
                // finger.
                currX2 = event.getX();
                currY2 = event.getY();
                pointerIndex1 = event.findPointerIndex(event
                        .getPointerId(0));
                rotationDelta = 0.0f;
                isNewGesture = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The pointer-count check keeps pointerIndex2 within the event's pointer range
                // after fingers lift.
                if (pointerIndex1 != INVALID_POINTER_ID && pointerIndex2 != INVALID_POINTER_ID
                        && event.getPointerCount() > pointerIndex2) {
                    final float x0 = event.getX(pointerIndex1);
                    final float y0 = event.getY(pointerIndex1);
                    final float x1 = event.getX(pointerIndex2);
                    final float y1 = event.getY(pointerIndex2);
                    if (isNewGesture) {
                        rotationDelta = 0.0f;
                        isNewGesture = false;
                    } else {
                        // Compute the angle between the two fingers
                        calculateRotation(prevX1, prevY1, currX2, currY2,
                                x1, y1, x0, y0);
                    }
                    if (null != listener) {
                        // The listener's return value is ignored.
                        listener.onRotation(this);
                    }
                    // The current positions become the baseline for the next MOVE.
                    prevX1 = x1;
                    prevY1 = y1;
                    currX2 = x0;
                    currY2 = y0;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // getX() and getY() with no index read pointer 0. These values are overwritten
                // anyway by the first MOVE, which only resets the delta.
                prevX1 = event.getX();
                prevY1 = event.getY();
                pointerIndex2 = event.findPointerIndex(event
                        .getPointerId(event.getActionIndex()));
                // The other of the first two pointers becomes pointerIndex1. A new finger at index
                // 1 makes it 0, and a new finger at index 0 makes it 1.
                pointerIndex1 = pointerIndex2 == 0 ? 1 : 0;
                rotationDelta = 0.0f;
                isNewGesture = true;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Only the second index is cleared, so MOVE stops measuring until another pointer
                // goes down.
                pointerIndex2 = INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_UP: {
                pointerIndex1 = INVALID_POINTER_ID;
                break;
            }
        }
        // Reports every event as consumed, whether or not it was part of a rotation.
        return true;
    }
}
