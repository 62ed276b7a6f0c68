/*
 * Draws a focus icon with an exposure handle to its right, and turns scroll gestures into camera
 * exposure changes. onScroll feeds applyScrollDelta, which maps the gesture onto the slider axis
 * for the current rotation and updates progress. updateHandlePosition then moves the handle,
 * redraws and sends the matching value to CameraController2. setFocusPosition places the view and
 * resets the handle to mid-track without sending an exposure value. The track lines are drawn only
 * between show, or the first scroll, and the next hide.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.VectorDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.gardario.android.anywhere.R;

public class FocusRectView extends View implements StatusListener {

    /**
     * Percentage scale of the slider: 0 and 100 are its ends and 50 its midpoint.
     * progressToExposure maps this scale onto the camera's own range.
     */
    private final int minExposure = 0;
    private final int midExposure = 50;
    private final int maxExposure = 100;
    private String tag = "TVUDrawFocusRect";
    private int strokeWidth;
    /**
     * Handle position from 0 at the top of the track to 1 at the bottom; 0.5 is centred beside the
     * icon.
     */
    private float progress = 0.5f;
    private int focusRectSize;
    private int trackLength;
    private int viewWidth;
    private int viewHeight;
    private int handleTop;
    private int handleLeft;
    private int handleSize;
    private int rotation = 0;
    private boolean active = false;
    private int gapPx;

    private Paint paint;
    private Rect focusIconRect;

    private Rect handleRect;

    private Bitmap focusBitmap;
    private Bitmap exposureBitmap;

    public FocusRectView(Context context) {
        this(context, 0, 0);
    }

    /**
     * All geometry derives from focusRectSize. If 60 dp is 180 px and 3 dp is 9 px, trackLength is
     * 135 and handleSize 45, so the view is 234 wide and 315 high.
     */
    public FocusRectView(Context context, int x, int y) {
        super(context, null);

        initPaint();
        strokeWidth = DensityUtils.dpToPx(context, 3.0f);
        gapPx = DensityUtils.dpToPx(context, 2.0f);
        focusRectSize = DensityUtils.dpToPx(context, 60.0f);
        focusBitmap = drawableToBitmap((VectorDrawable) getResources().getDrawable(R.drawable.ic_focus, null));
        exposureBitmap = drawableToBitmap((VectorDrawable) getResources().getDrawable(R.drawable.ic_exposure_control_yellow_svg, null));

        trackLength = focusRectSize * 3 / 4;
        handleSize = focusRectSize / 4;
        viewWidth = focusRectSize + handleSize + strokeWidth;
        viewHeight = trackLength * 2 + handleSize;

        // The shift binds after the arithmetic, so top is (315 - 180) >> 1 = 67 and bottom is (315
        // + 180) >> 1 = 247, which centres the icon vertically.
        focusIconRect = new Rect(0, viewHeight - focusRectSize >> 1, focusRectSize, viewHeight + focusRectSize >> 1);

        handleLeft = focusIconRect.right + strokeWidth;
        // Centres the handle on the icon: centerY 157 minus 22 gives 135. That equals trackLength
        // * 2 * 0.5, the top that updateHandlePosition computes for progress 0.5.
        handleTop = focusIconRect.centerY() - (handleSize >> 1);
        handleRect = new Rect(handleLeft, handleTop, handleLeft + handleSize, handleTop + handleSize);

        setX(x);
        setY(y);

        // Rotations from onStatusChanged turn the view around the icon centre instead of the view
        // centre.
        setPivotX(focusIconRect.centerX());
        setPivotY(focusIconRect.centerY());
    }

    /**
     * Maps a percentage to camera exposure. The two ends return the controller's min and max
     * directly. In between, the offset from 50 is scaled by max, so 75 with max 12 gives 6 and 25
     * gives -6.
     */
    private int progressToExposure(int progress) {
        int minExposure = CameraController2.getInstance().getMinExposure();
        int maxExposure = CameraController2.getInstance().getMaxExposure();
        return progress == this.minExposure ? minExposure : progress == this.maxExposure ? maxExposure : (int) ((progress - midExposure) / (float) midExposure * maxExposure);
    }

    /**
     * Rasterises the vector at its intrinsic size into an ARGB bitmap; onDraw later scales it into
     * the icon or handle rect.
     */
    private Bitmap drawableToBitmap(VectorDrawable vectorDrawable) {
        Bitmap mutableBitmap = Bitmap.createBitmap(
                vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return mutableBitmap;
    }

    /**
     * Paint for the track lines only. Its width is 3 raw pixels, unlike the dp-based strokeWidth
     * used for layout.
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFF8D74A);
        paint.setStrokeWidth(3.0f);
    }

    /**
     * Converts one scroll event into a progress change. Rotations other than 90, 180 and 270 use
     * the default axis. At rotation 0, distanceY -40 gives deltaY 40, which is damped to 8 because
     * it exceeds 15, so progress moves from 0.5 to 0.508.
     */
    private void applyScrollDelta(float scrollX, float scrollY) {
        // Map the scroll to the slider axis according to the current rotation in degrees
        float deltaY = -scrollY;
        switch (rotation) {
            case 90:
                deltaY = scrollX;
                break;
            case 180:
                deltaY = scrollY;
                break;
            case 270:
                deltaY = -scrollX;
                break;
        }
        // Steps larger than 15 are cut to a fifth, so one fast event moves the handle less;
        // smaller steps pass through unchanged.
        if (Math.abs(deltaY) > 15) {
            deltaY /= 5.0F;
        }
        float updated = progress + deltaY / 1000.0F;
        // Clamping keeps the handle between the two track ends.
        if (updated < 0F) {
            updated = 0F;
        } else if (updated > 1F) {
            updated = 1F;
        }
        updateHandlePosition(updated);
    }

    /**
     * The handle top runs from 0 at progress 0 to 2 * trackLength at progress 1, where its bottom
     * meets viewHeight. The handle keeps its height; only its vertical position changes.
     */
    private void updateHandlePosition(float newProgress) {
        float newTop = trackLength * 2 * newProgress;
        int handleSize = handleRect.height();
        handleRect.top = (int) newTop;
        handleRect.bottom = (int) newTop + handleSize;
        progress = newProgress;
        invalidate();

        // Inverts the scale so the top end is 100 percent: progress 0.25 becomes 75 before it is
        // mapped and sent to the controller.
        int progress = (int) (100.0F - newProgress * 100.0F);
        int exposure = progressToExposure(progress);
        CameraController2.getInstance().setExposureValue(exposure, true);
        Logger4.debug(tag, "doProgressChanged: current exposure = " + exposure);
    }

    @Override
    public void onStatusChanged(int rotationInDegree) {
        // Normalises the angle for the switch in applyScrollDelta, so -90 becomes 270. The view
        // itself is rotated by the raw value.
        int normalized = (rotationInDegree + 360) % 360;
        this.rotation = normalized;
        if (getParent() != null) {
            // Animates only while attached to a parent; otherwise the rotation is set at once.
            animate().rotation(rotationInDegree).setDuration(300);
        } else {
            setRotation(rotationInDegree);
        }
    }

    /**
     * The first scroll after a hide reveals the track lines. The method returns true so the
     * gesture counts as consumed.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!active) {
            show();
        }
        applyScrollDelta(distanceX, distanceY);
        return true;
    }

    public void show() {
        active = true;
        setAlpha(1.0F);
    }

    public void hide() {
        active = false;
    }

    public int getFocusRectSize() {
        return focusRectSize;
    }

    public void setFocusPosition(int centerX, int centerY) {
        // Shifts the view up by the icon's top inset, so the icon's top edge lands at centerY; x
        // becomes the view's left edge.
        setY(centerY - (viewHeight - focusIconRect.height() >> 1));
        setX(centerX);
        setAlpha(1.0F);
        // Resets the handle to its constructor position and progress to 0.5. No exposure value is
        // sent, so the camera keeps its last setting until the next scroll.
        handleRect = new Rect(handleLeft, handleTop, handleLeft + handleSize, handleTop + handleSize);
        progress = 0.5f;

        hide();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(focusBitmap, null, focusIconRect, null);
        canvas.drawBitmap(exposureBitmap, null, handleRect, null);
        // When active, draws the track above and below the handle. Each segment stops gapPx short
        // of the handle and ends half a handle height from the view edge, and a segment is skipped
        // when the handle is too close to that end.
        if (active) {
            if (handleRect.top - gapPx >= handleRect.height() >> 1) {
                canvas.drawLine(handleRect.centerX(), handleRect.top - gapPx,
                        handleRect.centerX(), handleRect.height() >> 1, paint);
            }
            if (handleRect.bottom + gapPx <= viewHeight - (handleRect.height() >> 1)) {
                canvas.drawLine(handleRect.centerX(), handleRect.bottom + gapPx,
                        handleRect.centerX(), viewHeight - (handleRect.height() >> 1), paint);
            }
        }
    }

    /**
     * Uses the fixed size from the constructor; the parent's measure specs are ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
