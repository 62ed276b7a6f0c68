package com.gardario.android.anywhere.videoeditor.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.vcamera.internal.EditorUtils;
import com.android.vcamera.internal.StickerDrawable;
import com.android.vcamera.internal.StickerTouchListener;
import com.android.vcamera.internal.StickerTouchListener2;
import com.android.vcamera.internal.TextDefaults;
import com.android.vcamera.internal.TextSticker;
import com.gardario.android.anywhere.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer over the preview that draws the subtitle stickers and lets the user drag, pinch, rotate
 * and delete them. A text sticker is drawn only while the timeline position lies within its own
 * span (see {@link #updateStickerPosition}).
 */
public class StickerView extends FrameLayout {

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM_WITH_TWO_FINGER = 2;
    private static final int MODE_ICON = 3;

    /**
     * Flip bits taken by setStickerMode.
     */
    public static final int FLIP_HORIZONTALLY = 1;
    public static final int FLIP_VERTICALLY = 1 << 1;

    private final List<StickerItem> stickers = new ArrayList<>();
    private final List<StickerDrawable> icons = new ArrayList<>(2);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float[] corners = new float[8];
    private final GestureDetector gestureDetector;

    /**
     * The sticker being handled: the last one added, touched or selected.
     */
    public StickerItem currentSticker;
    /**
     * Draws the frame around the current sticker; its icons show whenever it does.
     */
    public boolean showBorder;

    private boolean editable = true;
    private int timelinePx;
    private int mode = MODE_NONE;
    private StickerDrawable currentIcon;

    private float downX;
    private float downY;
    private float downPositionX;
    private float downPositionY;
    private float downScale;
    private float downAngle;
    private float oldDistance;
    private float oldRotation;

    private StickerListener stickerListener;
    private StickerMoveListener moveListener;
    private StickerEditListener editListener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(EditorUtils.dpToPxWithContext(context, 1));
        borderPaint.setStyle(Paint.Style.STROKE);

        // Top left deletes the sticker, bottom right scales and turns it around its centre.
        StickerDrawable deleteIcon = new StickerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_editor_sticker_delete), StickerDrawable.TYPE_DELETE);
        deleteIcon.setListener(new StickerTouchListener());
        StickerDrawable zoomIcon = new StickerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_editor_sticker_zoom), StickerDrawable.TYPE_ROTATE);
        zoomIcon.setListener(new StickerTouchListener2());
        icons.add(deleteIcon);
        icons.add(zoomIcon);
        for (StickerDrawable icon : icons) {
            // Pressed over the whole mark, which DrawableSticker draws 25 px inside the icon's edges.
            icon.setRadius(icon.getWidth() / 2f - 25);
        }

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                StickerItem sticker = findStickerAt(e.getX(), e.getY());
                if (sticker != null && editListener != null) {
                    currentSticker = sticker;
                    editListener.onStickerEdit(sticker);
                }
                return true;
            }
        });
    }

    //region list
    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * The live list, in drawing order; the last one is the newest.
     */
    public List<StickerItem> getStickers() {
        return stickers;
    }

    /**
     * Places the sticker at the middle of this view and makes it the current one.
     */
    public void addSticker(@NonNull StickerItem sticker) {
        PointF center = new PointF(getWidth() / 2f, getHeight() / 2f);
        sticker.setMidPoint(center);
        sticker.setPositionCenter(center.x, center.y);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    /**
     * Replaces every sticker with the given ones, which carry their own places.
     */
    public void setStickers(List<StickerItem> newStickers) {
        stickers.clear();
        if (newStickers != null) {
            stickers.addAll(newStickers);
        }
        currentSticker = null;
        invalidate();
    }

    /**
     * Removes the sticker at index and reports it to the sticker listener. -1 does nothing.
     */
    public void removeStickerAt(int index) {
        if (index < 0 || index >= stickers.size()) {
            return;
        }
        StickerItem removed = stickers.remove(index);
        if (removed == currentSticker) {
            currentSticker = null;
        }
        if (stickerListener != null) {
            stickerListener.onStickerRemoved(removed);
        }
        invalidate();
    }

    /**
     * Index of the text sticker whose name is name, or -1.
     */
    public int findStickerIndex(String name) {
        for (int i = 0; i < stickers.size(); i++) {
            StickerItem sticker = stickers.get(i);
            if (sticker instanceof TextSticker && TextUtils.equals(((TextSticker) sticker).getFontName(), name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Makes the text sticker named name the current one.
     */
    public void selectSticker(String name) {
        int index = findStickerIndex(name);
        if (index != -1) {
            currentSticker = stickers.get(index);
            invalidate();
        }
    }

    public StickerItem getCurrentSticker() {
        return currentSticker;
    }

    /**
     * The current text sticker. One still holding no text of its own (empty or a default text) is
     * dropped here, without a report, and null is returned.
     */
    @Nullable
    public TextSticker getSelectedSticker() {
        if (!(currentSticker instanceof TextSticker)) {
            return null;
        }
        TextSticker sticker = (TextSticker) currentSticker;
        String text = sticker.getText();
        if (TextUtils.isEmpty(text) || TextDefaults.DEFAULT_SUBTITLE_TEXT.equals(text) || TextDefaults.DEFAULT_TEXT.equals(text)) {
            stickers.remove(sticker);
            currentSticker = null;
            invalidate();
            return null;
        }
        return sticker;
    }

    /**
     * Takes back the sticker just added, when it gets no place on the timeline. Nothing is reported.
     */
    public void cancelMove() {
        if (currentSticker != null) {
            stickers.remove(currentSticker);
            currentSticker = null;
            mode = MODE_NONE;
            invalidate();
        }
    }

    /**
     * Sets the timeline span, in px, of the text sticker named name.
     */
    public void moveSticker(String name, int startPx, int endPx) {
        int index = findStickerIndex(name);
        if (index != -1) {
            TextSticker sticker = (TextSticker) stickers.get(index);
            sticker.setMinValue(startPx);
            sticker.setMaxValue(endPx);
            invalidate();
        }
    }

    /**
     * Moves the timeline position, in px, that decides which text stickers show. filePath names
     * the clip being played and is not needed to decide.
     */
    public void updateStickerPosition(int positionPx, String filePath) {
        timelinePx = positionPx;
        invalidate();
    }

    public void release() {
        for (StickerItem sticker : stickers) {
            sticker.release();
        }
        stickers.clear();
        currentSticker = null;
    }
    //endregion

    //region listeners
    /**
     * A locked view takes no new touch; a touch it has taken goes on to its end, since touching a
     * sticker selects its bar on the timeline, which locks this view.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setStickerListener(StickerListener listener) {
        this.stickerListener = listener;
    }

    public void setOnStickerMoveOrZoom(StickerMoveListener listener) {
        this.moveListener = listener;
    }

    public void setOnStickerEditOrCopy(StickerEditListener listener) {
        this.editListener = listener;
    }
    //endregion

    //region icon actions
    /**
     * Delete icon: removes the current sticker and reports it.
     */
    public void onIconTouchDown() {
        if (currentSticker != null) {
            removeStickerAt(stickers.indexOf(currentSticker));
        }
    }

    /**
     * Scale icon: the distance and angle from the sticker's centre to the finger, compared with
     * those at the touch down, scale and turn the current sticker.
     */
    public void handleMoveEvent(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        float centerX = downPositionX;
        float centerY = downPositionY;
        float startDistance = distance(centerX, centerY, downX, downY);
        if (startDistance == 0) {
            return;
        }
        float newDistance = distance(centerX, centerY, event.getX(), event.getY());
        currentSticker.setScale(downScale * newDistance / startDistance);
        currentSticker.setRotation(downAngle + rotation(centerX, centerY, event.getX(), event.getY()) - rotation(centerX, centerY, downX, downY));
        if (moveListener != null) {
            moveListener.onStickerScaled(currentSticker);
        }
        invalidate();
    }

    /**
     * Flips the current sticker: FLIP_HORIZONTALLY, FLIP_VERTICALLY or both bits.
     */
    public void setStickerMode(int flipBits) {
        if (currentSticker == null) {
            return;
        }
        if ((flipBits & FLIP_HORIZONTALLY) != 0) {
            currentSticker.setFlippedHorizontally(!currentSticker.isFlippedHorizontally());
        }
        if ((flipBits & FLIP_VERTICALLY) != 0) {
            currentSticker.setFlippedVertically(!currentSticker.isFlippedVertically());
        }
        invalidate();
    }
    //endregion

    //region drawing
    private boolean isShown(StickerItem sticker) {
        return !(sticker instanceof TextSticker) || ((TextSticker) sticker).isInRange(timelinePx);
    }

    /**
     * The current sticker carries its delete and zoom icons while it shows; its frame shows while
     * it is edited or touched.
     */
    private boolean handlesShown() {
        return currentSticker != null && isShown(currentSticker);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (StickerItem sticker : stickers) {
            if (isShown(sticker)) {
                sticker.draw(canvas);
            }
        }
        if (handlesShown()) {
            currentSticker.getCorners(corners);
            // While edited or touched, a frame through the four corners: top left, top right, bottom
            // right, bottom left.
            for (int i = 0; (showBorder || mode != MODE_NONE) && i < 4; i++) {
                int next = (i + 1) % 4;
                canvas.drawLine(corners[i * 2], corners[i * 2 + 1], corners[next * 2], corners[next * 2 + 1], borderPaint);
            }
            placeIcon(icons.get(0), corners[0], corners[1]);
            placeIcon(icons.get(1), corners[4], corners[5]);
            for (StickerDrawable icon : icons) {
                icon.drawStickerContent(canvas, borderPaint);
            }
        }
    }

    private void placeIcon(StickerDrawable icon, float x, float y) {
        icon.setPosX(x);
        icon.setPosY(y);
        icon.setScale(1f);
        icon.setRotation(currentSticker.getAngle());
        icon.setPositionCenter(x, y);
    }
    //endregion

    //region touch
    @Nullable
    private StickerItem findStickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            StickerItem sticker = stickers.get(i);
            if (isShown(sticker) && sticker.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    @Nullable
    private StickerDrawable findIconAt(float x, float y) {
        if (!handlesShown()) {
            return null;
        }
        for (StickerDrawable icon : icons) {
            if (distance(icon.getPosX(), icon.getPosY(), x, y) <= icon.getRadius() + icon.getPadding()) {
                return icon;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, touches go to the views below.
        if (!editable) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return findIconAt(ev.getX(), ev.getY()) != null || findStickerAt(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                if (currentSticker != null && event.getPointerCount() >= 2 && mode == MODE_DRAG) {
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    downScale = currentSticker.getScale();
                    downAngle = currentSticker.getAngle();
                    mode = MODE_ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_ZOOM_WITH_TWO_FINGER) {
                    mode = MODE_NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
                break;
            default:
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        currentIcon = findIconAt(downX, downY);
        if (currentIcon != null) {
            mode = MODE_ICON;
            rememberDownState();
            currentIcon.onTouchDown(this, event);
        } else {
            StickerItem touched = findStickerAt(downX, downY);
            if (touched == null) {
                mode = MODE_NONE;
                return false;
            }
            currentSticker = touched;
            mode = MODE_DRAG;
            rememberDownState();
            if (stickerListener != null) {
                stickerListener.onStickerSelected(touched);
            }
            if (moveListener != null) {
                moveListener.onStickerSelected(touched);
            }
        }
        invalidate();
        return true;
    }

    private void rememberDownState() {
        if (currentSticker != null) {
            downPositionX = currentSticker.getPositionX();
            downPositionY = currentSticker.getPositionY();
            downScale = currentSticker.getScale();
            downAngle = currentSticker.getAngle();
        }
    }

    private void onTouchMove(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        switch (mode) {
            case MODE_DRAG:
                currentSticker.setPositionCenter(downPositionX + event.getX() - downX, downPositionY + event.getY() - downY);
                if (moveListener != null) {
                    moveListener.onStickerMoved(currentSticker);
                }
                invalidate();
                break;
            case MODE_ZOOM_WITH_TWO_FINGER:
                if (event.getPointerCount() < 2 || oldDistance == 0) {
                    break;
                }
                float newDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                float newRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                currentSticker.setScale(downScale * newDistance / oldDistance);
                currentSticker.setRotation(downAngle + newRotation - oldRotation);
                if (moveListener != null) {
                    moveListener.onStickerScaled(currentSticker);
                }
                invalidate();
                break;
            case MODE_ICON:
                if (currentIcon != null) {
                    currentIcon.onTouchMove(this, event);
                }
                break;
            default:
                break;
        }
    }

    private void onTouchUp(MotionEvent event) {
        if (mode == MODE_ICON && currentIcon != null) {
            currentIcon.onTouchUp(this, event);
        }
        boolean handled = mode != MODE_NONE;
        mode = MODE_NONE;
        currentIcon = null;
        if (handled && moveListener != null) {
            moveListener.onStickerMoveEnd();
        }
        invalidate();
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        double x = x1 - x2;
        double y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
    //endregion

    /**
     * One sticker: its size, how it draws itself, and where it sits in the view (centre, scale,
     * angle, flips), from which its matrix is made.
     */
    public abstract static class StickerItem {
        private final Matrix matrix = new Matrix();
        private final Matrix inverse = new Matrix();
        private final float[] point = new float[2];
        private final PointF midPoint = new PointF();
        private float positionX;
        private float positionY;
        private float scale = 1f;
        private float angle;
        private boolean flippedHorizontally;
        private boolean flippedVertically;

        /**
         * How far a text box reaches past the drawable: extra width and height in px, and the
         * font descent added on the left and right.
         */
        protected int extraWidth;
        protected int extraHeight;
        protected float descent;

        public abstract void draw(@NonNull Canvas canvas);

        public abstract int getWidth();

        public abstract int getHeight();

        public abstract StickerItem setDrawable(@NonNull Drawable drawable);

        @NonNull
        public abstract Drawable getDrawable();

        @NonNull
        public abstract StickerItem setAlpha(@IntRange(from = 0, to = 255) int alpha);

        public void release() {
        }

        public int getOffsetX() {
            return 0;
        }

        public int getOffsetY() {
            return 0;
        }

        public int getContentWidth() {
            return getWidth();
        }

        public int getContentHeight() {
            return getHeight();
        }

        /**
         * Maps the sticker's own coordinates (0..width, 0..height) into the view: the sticker's
         * centre lands on its position.
         */
        public Matrix getMatrix() {
            matrix.reset();
            matrix.postTranslate(-getWidth() / 2f, -getHeight() / 2f);
            matrix.postScale(flippedHorizontally ? -scale : scale, flippedVertically ? -scale : scale);
            matrix.postRotate(angle);
            matrix.postTranslate(positionX, positionY);
            return matrix;
        }

        /**
         * The drawn box in the sticker's own coordinates, with the text's extra room.
         */
        public RectF getBound(RectF out) {
            out.set(-extraWidth / 2f - descent, -extraHeight / 2f,
                    getWidth() + extraWidth / 2f + descent, getHeight() + extraHeight / 2f);
            return out;
        }

        /**
         * Box corners in the view: top left, top right, bottom right, bottom left.
         */
        public void getCorners(float[] dst) {
            RectF box = getBound(new RectF());
            dst[0] = box.left;
            dst[1] = box.top;
            dst[2] = box.right;
            dst[3] = box.top;
            dst[4] = box.right;
            dst[5] = box.bottom;
            dst[6] = box.left;
            dst[7] = box.bottom;
            getMatrix().mapPoints(dst);
        }

        public boolean contains(float x, float y) {
            if (!getMatrix().invert(inverse)) {
                return false;
            }
            point[0] = x;
            point[1] = y;
            inverse.mapPoints(point);
            return getBound(new RectF()).contains(point[0], point[1]);
        }

        /**
         * Places the sticker's centre at (x, y) in the view.
         */
        public void setPositionCenter(float x, float y) {
            positionX = x;
            positionY = y;
        }

        /**
         * Places the sticker by its unscaled top left corner, as saved by getInitX/getInitY.
         */
        public void setPosition(float initX, float initY) {
            positionX = initX + getWidth() / 2f;
            positionY = initY + getHeight() / 2f;
        }

        public float getInitX() {
            return positionX - getWidth() / 2f;
        }

        public float getInitY() {
            return positionY - getHeight() / 2f;
        }

        public float getInitialX() {
            return getInitX();
        }

        public float getInitialY() {
            return getInitY();
        }

        /**
         * Centre of the sticker in the view.
         */
        public float getPositionX() {
            return positionX;
        }

        public float getPositionY() {
            return positionY;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public float getScale() {
            return scale;
        }

        public float getCurrentScale() {
            return scale;
        }

        /**
         * Angle in degrees, clockwise.
         */
        public void setRotation(float angle) {
            this.angle = angle;
        }

        public float getAngle() {
            return angle;
        }

        /**
         * Centre of the view the sticker was placed in.
         */
        public PointF getMidPoint() {
            return midPoint;
        }

        public void setMidPoint(PointF midPoint) {
            this.midPoint.set(midPoint.x, midPoint.y);
        }

        /**
         * Restores a sticker saved in a view centred at savedMid into a view centred at
         * currentMid, keeping its offset from the centre.
         */
        public void setCenterPoints(PointF savedMid, PointF currentMid) {
            positionX += currentMid.x - savedMid.x;
            positionY += currentMid.y - savedMid.y;
            midPoint.set(currentMid.x, currentMid.y);
        }

        public boolean isFlippedHorizontally() {
            return flippedHorizontally;
        }

        public void setFlippedHorizontally(boolean flippedHorizontally) {
            this.flippedHorizontally = flippedHorizontally;
        }

        public boolean isFlippedVertically() {
            return flippedVertically;
        }

        public void setFlippedVertically(boolean flippedVertically) {
            this.flippedVertically = flippedVertically;
        }
    }

    public interface StickerListener {
        void onStickerSelected(@NonNull StickerItem sticker);

        void onStickerRemoved(@NonNull StickerItem sticker);
    }

    public interface StickerMoveListener {
        void onStickerMoved(StickerItem sticker);

        void onStickerScaled(StickerItem sticker);

        void onStickerSelected(StickerItem sticker);

        void onStickerMoveEnd();
    }

    public interface StickerEditListener {
        void onStickerEdit(StickerItem sticker);

        void onStickerCopy(StickerItem sticker);
    }
}
