/*
 * Turns a stream of MotionEvents into drag, fling and pinch callbacks on a FloatVectorListener.
 * onTouchEvent first feeds each event to a ScaleGestureDetector, whose listener reports the scale
 * factor and focus point. It then passes the event to handleTouchEvent, which follows one active
 * pointer for dragging. A drag reports per-move deltas once movement passes the touch slop.
 * Lifting the finger while dragging may report a fling with the release point and the negated
 * velocity. The active pointer, last position, dragging flag and velocity tracker carry over
 * between events, so events must arrive in gesture order.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class TouchGestureHandler {
    private static final int INVALID_POINTER_ID = -1;
    private int activePointerId;
    /**
     * Holds the pointer index found at the end of the previous event, which is used while handling
     * the next event.
     */
    private int activePointerIndex;
    private boolean dragging;
    private float lastX;
    private float lastY;
    private FloatVectorListener listener;
    /**
     * Both thresholds come from the platform ViewConfiguration and are scaled for the device: slop
     * in pixels, fling velocity in pixels per second.
     */
    private final float minFlingVelocity;
    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop;
    private VelocityTracker velocityTracker;

    TouchGestureHandler(Context context, FloatVectorListener floatVectorListener) {
        this.activePointerId = MotionEvent.INVALID_POINTER_ID;
        this.activePointerIndex = 0;
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        this.minFlingVelocity = (float) viewConfiguration.getScaledMinimumFlingVelocity();
        this.touchSlop = (float) viewConfiguration.getScaledTouchSlop();
        this.listener = floatVectorListener;
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                // Non-finite factors return false, so the detector keeps accumulating span rather
                // than treating the step as handled. Negative factors count as handled but are not
                // reported.
                if (!Float.isNaN(scaleFactor) && !Float.isInfinite(scaleFactor)) {
                    if (scaleFactor >= 0.0f) {
                        listener.onTriple(scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            }
        });
    }

    private float getActiveX(MotionEvent motionEvent) {
        try {
            return motionEvent.getX(this.activePointerIndex);
        } catch (Exception ignored) {
            return motionEvent.getX();
        }
    }

    private float getActiveY(MotionEvent motionEvent) {
        try {
            return motionEvent.getY(this.activePointerIndex);
        } catch (Exception ignored) {
            return motionEvent.getY();
        }
    }

    // Masked actions: 0 down, 1 up, 2 move, 3 cancel, 6 pointer up
    private boolean handleTouchEvent(MotionEvent motionEvent) {
        // Down starts a gesture, move reports drags, up may report a fling, cancel abandons the
        // gesture and pointer up hands tracking to another finger. Other actions change nothing
        // except the index refresh at the end.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    if (action != MotionEvent.ACTION_CANCEL) {
                        if (action == MotionEvent.ACTION_POINTER_UP) {
                            int pointerIndex = motionEvent.getActionIndex();
                            if (motionEvent.getPointerId(pointerIndex) == this.activePointerId) {
                                // If the active finger lifts, tracking switches to index 1 when
                                // the lifted finger was index 0, and to index 0 otherwise. The
                                // last position is reset to the new finger so the next move
                                // produces no jump.
                                int newIndex = pointerIndex == 0 ? 1 : 0;
                                this.activePointerId = motionEvent.getPointerId(newIndex);
                                this.lastX = motionEvent.getX(newIndex);
                                this.lastY = motionEvent.getY(newIndex);
                            }
                        }
                    } else {
                        // Cancel drops the pointer and the tracker without any fling callback.
                        this.activePointerId = MotionEvent.INVALID_POINTER_ID;
                        VelocityTracker tracker = this.velocityTracker;
                        if (tracker != null) {
                            tracker.recycle();
                            this.velocityTracker = null;
                        }
                    }
                } else {
                    float activeX = getActiveX(motionEvent);
                    float activeY = getActiveY(motionEvent);
                    float dx = activeX - this.lastX;
                    float dy = activeY - this.lastY;
                    if (!this.dragging) {
                        // Dragging latches once the distance from the last recorded point reaches
                        // touchSlop; until then lastX and lastY stay at the down point, so small
                        // moves add up. With touchSlop 8, a move of (3, 4) has distance 5 and
                        // reports nothing, while a later offset of (6, 8) has distance 10 and
                        // reports onPair(6, 8).
                        this.dragging = Math.sqrt((double) ((dx * dx) + (dy * dy))) >= ((double) this.touchSlop);
                    }
                    if (this.dragging) {
                        this.listener.onPair(dx, dy);
                        this.lastX = activeX;
                        this.lastY = activeY;
                        VelocityTracker tracker = this.velocityTracker;
                        if (tracker != null) {
                            // The tracker receives only the down event and the moves made while
                            // dragging.
                            tracker.addMovement(motionEvent);
                        }
                    }
                }
            } else {
                this.activePointerId = MotionEvent.INVALID_POINTER_ID;
                // Flings are considered only for a gesture that crossed the slop. dragging is not
                // cleared here, so isDragging keeps returning true until the next down.
                if (this.dragging && this.velocityTracker != null) {
                    this.lastX = getActiveX(motionEvent);
                    this.lastY = getActiveY(motionEvent);
                    this.velocityTracker.addMovement(motionEvent);
                    // A unit of 1000 gives velocity in pixels per second, the same unit as
                    // minFlingVelocity.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = this.velocityTracker.getXVelocity();
                    float yVelocity = this.velocityTracker.getYVelocity();
                    // A fling needs the larger speed component to reach minFlingVelocity. For
                    // example, velocities (-200, 1500) with a threshold of 100 report onQuad(x, y,
                    // 200, -1500).
                    if (((float) Math.max(Math.abs(xVelocity), Math.abs(yVelocity))) >= this.minFlingVelocity) {
                        this.listener.onQuad(this.lastX, this.lastY, -xVelocity, -yVelocity);
                    }
                }
                VelocityTracker tracker = this.velocityTracker;
                if (tracker != null) {
                    tracker.recycle();
                    this.velocityTracker = null;
                }
            }
        } else {
            // A new gesture always follows the first pointer and restarts slop detection.
            this.activePointerId = motionEvent.getPointerId(0);
            this.velocityTracker = VelocityTracker.obtain();
            VelocityTracker tracker = this.velocityTracker;
            if (tracker != null) {
                tracker.addMovement(motionEvent);
            }
            this.lastX = getActiveX(motionEvent);
            this.lastY = getActiveY(motionEvent);
            this.dragging = false;
        }
        // When there is no active pointer, pointer id 0 is looked up instead.
        int pointerId = this.activePointerId;
        if (pointerId == MotionEvent.INVALID_POINTER_ID) {
            pointerId = 0;
        }
        this.activePointerIndex = motionEvent.findPointerIndex(pointerId);
        return true;
    }

    public boolean isDragging() {
        return this.dragging;
    }

    public boolean isScaling() {
        return this.scaleDetector.isInProgress();
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            this.scaleDetector.onTouchEvent(motionEvent);
            return handleTouchEvent(motionEvent);
        } catch (IllegalArgumentException ignored) {
            return true;
        }
    }
}
