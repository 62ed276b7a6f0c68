/*
 * Shows one overlay item inside a parent FrameLayout and lets the user select it, drag it, scale
 * it and resize it by its edges. The content is either an inflated GPS readout or a TextureView.
 * The TextureView's surface becomes the target of a virtual display, and a presentation on that
 * display hosts a web view that loads the overlay source. Touches pass through
 * onInterceptTouchEvent and onTouchEvent to the gesture detector, which sets selection and drag
 * mode, and to handleTouch. handleTouch drives handleActionMove, which shares the mode, edge,
 * lastTouch and fixed-padding fields. On finger up, captureToOverlay sends the final geometry to
 * OverlayCaptureHelper.
 */
package com.gardario.android.anywhere.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.OverlayPresentation;
import com.android.vcamera.internal.TouchFeedback;
import com.gardario.android.anywhere.R;

import java.text.DecimalFormat;

public class TVUOverlayView extends FrameLayout {

    private static final String TAG = "TVUOverlayWebView";

    /**
     * Which side a resize gesture moves; chosen once per gesture by getTouchingEdge and reset to
     * NONE on finger up.
     */
    private enum Edge {
        NONE, TOP, RIGHT, BOTTOM, LEFT
    }

    /**
     * Current gesture; DRAG is entered by long press, RESIZE by the first large enough move while
     * idle, and NONE again on finger up.
     */
    public enum Mode {
        NONE, DRAG, ZOOM, ROTATE, RESIZE
    }

    /**
     * Last URL given to loadContent or set from a type 0 source; loadContent compares against it,
     * so an equal string is not reloaded.
     */
    private String content = "about:blank";

    /**
     * Inset from the view bounds to the dashed border; set by initPaints so the handles fit inside
     * the view, and also used to shrink the captured region.
     */
    private float borderPadding = 0;
    private float cornerRadius;
    private Paint whiteStrokePaint, dashedPaint;
    private boolean enableInteraction = true;
    private PointF lastTouch = new PointF();
    private float zoomDistance;
    private Mode mode = Mode.NONE;

    private int densityDpi = DisplayMetrics.DENSITY_DEFAULT;

    private Surface surface;
    private GestureDetectorCompat gestureDetector;
    private Edge edge = Edge.NONE;
    private boolean selected = true;
    /**
     * Distances from the parent's right and bottom edges to the scaled view edge, recorded when a
     * LEFT or TOP resize starts so that edge stays put while the opposite side moves.
     */
    private float fixedRightPadding = 0, fixedBottomPadding = 0;

    /**
     * Created lazily in setupVirtualDisplay and cleared in releaseResources, so a null value means
     * the display must be built again.
     */
    VirtualDisplay virtualDisplay;

    private OverlayPresentation presentation;
    private TVUOverlayWebView webView;
    private TextureView textureView;
    private View contentView;
    private OverlaySource overlaySource = null;

    /**
     * Copied from the source type: 2 selects the GPS layout, 0 means a URL is loaded into the web
     * view, and other values use the TextureView without URL updates.
     */
    private int contentType = 0;

    private View gpsView;
    private TextView speedText, altitudeText, latitudeText, longitudeText;

    public TVUOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The source decides whether touches reach the content when unselected. The gesture detector
     * is set up before content loading, because onTouchEvent always feeds it.
     */
    public TVUOverlayView(Context context, OverlaySource overlaySource) {
        super(context, null);
        enableInteraction = overlaySource.isEnableInteraction();
        this.overlaySource = overlaySource;
        setBackgroundColor(Color.TRANSPARENT);
        initGestureDetector();
        loadTargetContent(overlaySource);
    }

    /**
     * Routes a content update by the type chosen at load time: type 0 loads the string as a URL,
     * type 2 ignores the string and refreshes the GPS fields from the current location, and other
     * types do nothing.
     */
    private void dispatchContent(String content) {
        if (contentType == 0) {
            loadContent(content);
        } else if (contentType == 2) {
            if (overlaySource != null) {
                updateGpsInfo(overlaySource);
            }
        }
    }

    /**
     * Handles are circles of cornerRadius drawn with the stroke paint, centred on the border line.
     */
    private void drawHandle(Canvas canvas, float cx, float cy) {
        canvas.drawCircle(cx, cy, cornerRadius, whiteStrokePaint);
    }

    private void onPointerDown(MotionEvent event) {
    }

    /**
     * Returns the screen-space distance between the first two pointers, so the caller must have at
     * least two. Before Android Q there is no per-pointer getRawX, so the view's screen location
     * is added to the local coordinates instead.
     */
    private float getPointerDistance(MotionEvent event) {
        float rawX1 = 0;
        float rawY1 = 0;
        float rawX2 = 0;
        float rawY2 = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            int xOffset = location[0];
            int yOffset = location[1];

            rawX1 = event.getX(0) + xOffset;
            rawY1 = event.getY(0) + yOffset;
            rawX2 = event.getX(1) + xOffset;
            rawY2 = event.getY(1) + yOffset;
        } else {
            rawX1 = event.getRawX(0);
            rawY1 = event.getRawY(0);
            rawX2 = event.getRawX(1);
            rawY2 = event.getRawY(1);
        }
        return (float) Math.hypot(rawX1 - rawX2, rawY1 - rawY2);
    }

    static final float MOVE_THRESHOLD = 6;

    /**
     * Picks the resize edge from the first move's direction and the touch position. The dominant
     * axis and the sign of the move give a candidate side, and a touch in the other half flips it.
     * For width 200, dx 10, dy 2: a touch at x 50 gives LEFT and a touch at x 150 gives RIGHT.
     * Moves of 6 px or less on both axes return NONE, so the choice waits for a clearer move.
     */
    private Edge getTouchingEdge(float x, float y, float dx, float dy) {
        if (Math.abs(dx) > MOVE_THRESHOLD || Math.abs(dy) > MOVE_THRESHOLD) {
            float w = getWidth();
            float h = getHeight();
            float halfWidth = w / 2;
            float halfHeight = h / 2;
            RectF leftRect = new RectF(0, 0, halfWidth, h);
            RectF rightRect = new RectF(halfWidth, 0, w, h);
            RectF topRect = new RectF(0, 0, w, halfHeight);
            RectF bottomRect = new RectF(0, halfHeight, w, h);

            Edge currentEdge = Math.abs(dx) > Math.abs(dy) ? dx > 0 ? Edge.LEFT : Edge.RIGHT : dy > 0 ? Edge.TOP : Edge.BOTTOM;

            Edge result = Edge.NONE;
            switch (currentEdge) {
                case LEFT:
                    result = leftRect.contains(x, y) ? Edge.LEFT : Edge.RIGHT;
                    break;
                case RIGHT:
                    result = rightRect.contains(x, y) ? Edge.RIGHT : Edge.LEFT;
                    break;
                case TOP:
                    result = topRect.contains(x, y) ? Edge.TOP : Edge.BOTTOM;
                    break;
                case BOTTOM:
                    result = bottomRect.contains(x, y) ? Edge.BOTTOM : Edge.TOP;
                    break;
            }

            // For a LEFT edge, stores the gap from the scaled right edge to the parent's right
            // edge, with the scale taken about the view centre. For parent 1000, width 200, x 300
            // and scale 0.5: 500 + 50 = 550, the distance from 450 to 1000.
            if (result == Edge.LEFT) {
                float viewWidth = getWidth();
                float scale = getScaleX();
                float scaledWidth = scale * viewWidth;
                int parentWidth = ((View) getParent()).getWidth();
                fixedRightPadding = (parentWidth - viewWidth - getX()) + (viewWidth - scaledWidth) / 2;
            } else if (result == Edge.TOP) {
                float viewHeight = getHeight();
                float scale = getScaleY();
                float scaledHeight = scale * viewHeight;
                int parentHeight = ((View) getParent()).getHeight();
                fixedBottomPadding = (parentHeight - viewHeight - getY()) + (viewHeight - scaledHeight) / 2;
            }
            Logger4.debug(TAG, "handleActionMove mFixedRightPadding = "+ fixedRightPadding);
            Logger4.debug(TAG, "handleActionMove mFixedBottomPadding = "+ fixedBottomPadding);
            return result;
        }
        Logger4.info(TAG, "getTouchingResizeHandle move distance too small");
        return Edge.NONE;
    }

    private void saveTouchStart(MotionEvent event) {
        lastTouch.set(event.getRawX(), event.getRawY());
    }

    /**
     * Deltas are in raw screen pixels measured from lastTouch, which is reset at the end of each
     * call. Each move therefore applies only the step since the previous event. Nothing happens
     * while unselected.
     */
    private void handleActionMove(MotionEvent event) {
        if (!selected) return;
        float dx = event.getRawX() - lastTouch.x;
        float dy = event.getRawY() - lastTouch.y;
        Logger4.debug(TAG, "handleActionMove dx = "+dx + ", dy = "+dy);
        // The edge is resolved only while idle and only when a web view exists, so the GPS layout
        // is never resized. The web view gets a hardware layer for the duration of the resize.
        if (mode == Mode.NONE && edge == Edge.NONE && webView != null) {
            edge = getTouchingEdge(event.getX(), event.getY(), dx, dy);
            if (edge == Edge.NONE) return;
            mode = Mode.RESIZE;
            if (webView != null) {
                webView.setLayerType(LAYER_TYPE_HARDWARE, null);
            }
            Logger4.debug(TAG, "handleActionMove currentEdge = " + edge);
        }

        switch (mode) {
            case DRAG:
                // Translation is truncated to whole pixels after adding the step.
                setTranslationX((int) (getTranslationX() + dx));
                setTranslationY((int) (getTranslationY() + dy));
                break;
            case ZOOM: {
                if (event.getPointerCount() >= 2) {
                    float distance = getPointerDistance(event);
                    // Scale is multiplied by the ratio of the current finger distance to the
                    // previous one; 300 px growing to 330 px scales by 1.1. The new distance
                    // becomes the base for the next event.
                    float zoomScale = distance / zoomDistance;
                    FrameLayout.LayoutParams zoomParams = (FrameLayout.LayoutParams) getLayoutParams();
                    if (zoomParams == null) {
                        setLayoutParams(new FrameLayout.LayoutParams(getWidth(), getHeight()));
                    }
                    setScaleX(getScaleX() * zoomScale);
                    setScaleY(getScaleY() * zoomScale);
                    zoomDistance = distance;
                }
                Logger4.error(TAG, "ZOOM params  =  " + getTranslationX() + ", " + getTranslationY());
                break;
            }
            case RESIZE:
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(getWidth(), getHeight());
                    setLayoutParams(layoutParams);
                }

                int currentWidth = getWidth();
                int currentHeight = getHeight();
                // Edges cannot shrink the unscaled size below 5 dp; below that the size is clamped
                // and the translation is left unchanged.
                int minSize = (int) (5 * getResources().getDisplayMetrics().density);

                float scaleX = getScaleX();
                float scaleY = getScaleY();
                // A zero scale is treated as 1 so the edge formulas below still give finite
                // values.
                if (scaleX == 0) scaleX = 1;
                if (scaleY == 0) scaleY = 1;

                int[] locationOnScreen = new int[2];
                getLocationOnScreen(locationOnScreen);
                float pivotX = getPivotX();
                float pivotY = getPivotY();

                switch (edge) {
                    case LEFT:
                        int realLeftWidth = currentWidth - (int) dx;
                        int parentWidth = ((View) getParent()).getWidth();
                        float realRightLeftWidth = realLeftWidth + scaleX * realLeftWidth;
                        // Places the view so its scaled right edge stays at fixedRightPadding from
                        // the parent's right. With parent 1000, padding 550, new width 180 and
                        // scale 0.5: 1000 - 550 - 135 = 315, and 315 + 90 + 45 = 450, as before.
                        float left = parentWidth - fixedRightPadding - realRightLeftWidth/2.0f;
                        if (realLeftWidth >= minSize) {
                            layoutParams.width = realLeftWidth;
                            setTranslationX(left);
                        } else {
                            layoutParams.width = minSize;
                        }
                        break;
                    case RIGHT:
                        realLeftWidth = currentWidth + (int) dx;
                        float translationXOri = getTranslationX();
                        // Shifts translation so the scaled left edge stays fixed when the width
                        // changes and the pivot moves to the new centre. With pivot 100, new width
                        // 220 and scale 0.5: (110 - 100) * -0.5 = -5 px.
                        float translationXNew = translationXOri + (realLeftWidth / 2.0f - pivotX) * (scaleX - 1);
                        if (realLeftWidth >= minSize) {
                            layoutParams.width = realLeftWidth;
                            setTranslationX(translationXNew);
                        } else {
                            layoutParams.width = minSize;
                        }
                        break;
                    case TOP:
                        int realTopHeight = currentHeight - (int) dy;
                        int parentHeight = ((View) getParent()).getHeight();
                        float realBottomTopHeight = realTopHeight + scaleX * realTopHeight;
                        // Vertical counterpart of the LEFT case, anchored on fixedBottomPadding so
                        // the bottom edge stays put while the top moves.
                        float top = parentHeight - fixedBottomPadding - realBottomTopHeight/2.0f;
                        if (realTopHeight >= minSize) {
                            layoutParams.height = realTopHeight;
                            setTranslationY(top);
                        } else {
                            layoutParams.height = minSize;
                        }
                        break;
                    case BOTTOM:
                        realTopHeight = currentHeight + (int) dy;
                        float translationYOri = getTranslationY();
                        // Vertical counterpart of the RIGHT case, keeping the scaled top edge
                        // fixed as the height changes.
                        float translationYNew = translationYOri + (realTopHeight / 2.0f - pivotY) * (scaleY -1);
                        if (realTopHeight >= minSize) {
                            layoutParams.height = realTopHeight;
                            setTranslationY(translationYNew);
                        } else {
                            layoutParams.height = minSize;
                        }
                        break;
                }

                // Rounds odd sizes up to the next even number, so 201 becomes 202 and 200 stays
                // 200; width and height sent on are always even.
                layoutParams.width = (layoutParams.width + 1) & (~1);
                layoutParams.height = (layoutParams.height + 1) & (~1);

                setLayoutParams(layoutParams);
                break;
        }

        lastTouch.set(event.getRawX(), event.getRawY());
        invalidate();
    }

    private void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                saveTouchStart(event);
                break;

            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final geometry is pushed once per gesture, flagged as a resize only when the
                // gesture resized. Mode and edge are then cleared so the next move can pick a new
                // edge, and the hardware layer is dropped.
                captureToOverlay(mode == Mode.RESIZE);
                mode = Mode.NONE;
                edge = Edge.NONE; // Reset edge on finger up
                if (webView != null) {
                    webView.setLayerType(LAYER_TYPE_NONE, null);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // A second finger lifting while zooming ends the zoom, since the distance now
                // needs two pointers.
                if (mode == Mode.ZOOM && event.getPointerCount() == 2) {
                    mode = Mode.NONE;
                }
                break;

            default:
                return;
        }
        invalidate();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                Logger4.debug(TAG, "onLongPress detected at (" + e.getRawX() + ", " + e.getRawY() + ")");
                // A long press on a selected, idle view starts dragging with a short vibration and
                // resets lastTouch to the press point, so the first move step counts from there.
                // On an unselected view it only selects. An active gesture is left alone.
                boolean currentlySelected = isSelectedState(TVUOverlayView.this);
                if (currentlySelected) {
                    Mode currentMode = getModeState(TVUOverlayView.this);
                    if (currentMode != Mode.NONE) { // Avoid interfering with other actions
                        return;
                    }
                    setModeState(TVUOverlayView.this, Mode.DRAG);
                    TouchFeedback.getInstance().vibrate2(50L);
                    getLastTouchState(TVUOverlayView.this).set(e.getRawX(), e.getRawY()); // Save start point for dragging
                    Logger4.debug(TAG, "View already selected, starting drag: ");
                } else {
                    setSelected(true);
                    setModeState(TVUOverlayView.this, Mode.NONE);
                    Logger4.debug(TAG, "View selected via long press: ");
                }
                invalidate();

            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                Logger4.debug(TAG, "onSingleTapUp detected at (" + e.getRawX() + ", " + e.getRawY() + ")");
                // A tap on a selected, idle view deselects it. Touches then go through to the
                // content when interaction is enabled.
                boolean currentlySelected = isSelectedState(TVUOverlayView.this);
                if(currentlySelected && getModeState(TVUOverlayView.this) == Mode.NONE){
                    Logger4.debug(TAG, "Deselecting view due to single tap outside.");
                    setSelected(false);
                }
                return false;
            }
        });
    }

    private void initPaints() {
        float density = getResources().getDisplayMetrics().density;
        // At density 2: corner radius 8 px, stroke 4 px and padding 10 px. The padding is the
        // handle radius plus half the stroke, so the handle circles drawn on the border fit inside
        // the view. The same padding is set on the layout so children sit inside the border.
        cornerRadius = 4 * density;
        float strokeWidth = 2 * density;
        borderPadding = cornerRadius + strokeWidth / 2f;
        setPadding((int) borderPadding, (int) borderPadding, (int) borderPadding, (int) borderPadding);
        whiteStrokePaint = new Paint();
        whiteStrokePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        whiteStrokePaint.setStyle(Paint.Style.STROKE);
        whiteStrokePaint.setStrokeWidth(strokeWidth);
        whiteStrokePaint.setAntiAlias(true);
        whiteStrokePaint.setStyle(Paint.Style.STROKE);
        int color = Color.argb(100, 0, 0, 0);
        // A shadow of 100 alpha black, offset by one stroke width, keeps the white handles visible
        // on light content.
        whiteStrokePaint.setShadowLayer(cornerRadius, strokeWidth, strokeWidth, color);

        dashedPaint = new Paint();
        dashedPaint.setColor(ContextCompat.getColor(getContext(), R.color.red));
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(strokeWidth);
        dashedPaint.setAntiAlias(true);
        // Red stroke in 20 px dashes and 20 px gaps for the selection border.
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
        dashedPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Only builds the web view at the given size; it is added to the presentation and loaded in
     * setupVirtualDisplay.
     */
    private void createWebView(int width, int height) {
        webView = new TVUOverlayWebView(getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void loadTargetContent(OverlaySource overlaySource) {
        this.overlaySource = overlaySource;
        int type = overlaySource.getType();
        String content = overlaySource.getContent();
        Logger4.error(TAG, "loadTargetContent : type = " + type + ", " + content);

        contentType = type;

        // The GPS layout fills the view, is filled right away from the source, and returns before
        // the paints and TextureView are set up.
        if (type == 2) {
            gpsView = LayoutInflater.from(getContext()).inflate(R.layout.layout_overlay_gps, null, false);
            gpsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            gpsView.setBackgroundColor(getResources().getColor(R.color.transparent));

            speedText = gpsView.findViewById(R.id.tv_speed_value);
            altitudeText = gpsView.findViewById(R.id.tv_altitude_value);
            latitudeText = gpsView.findViewById(R.id.tv_latitude_value);
            longitudeText = gpsView.findViewById(R.id.tv_longitude_value);

            addView(gpsView);
            contentView = gpsView;

            updateGpsInfo(overlaySource);

            return;
        }

        initPaints();

        if (type == 0) {
            this.content = content;
        }
        // 创建 TextureView
        textureView = new TextureView(getContext());
        contentView = textureView;
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
                Logger4.debug(TAG, " onSurfaceTextureAvailable  " + width + " x " + height);
                // A Surface and display are made only when no virtual display exists, so a
                // repeated callback does not create a second one.
                if (TVUOverlayView.this.virtualDisplay == null) {
                    surface = new Surface(surfaceTexture);
                    initVirtualDisplay(TVUOverlayView.this, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
                Logger4.debug(TAG, " surfaceChanged  " + width + " x " + height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
                Logger4.debug(TAG, " surfaceDestroyed.  ");
                // Releases the presentation, web view and display before the Surface they render
                // into. Returning true lets the TextureView release the SurfaceTexture itself.
                if (virtualDisplay != null) {
                    releaseView(TVUOverlayView.this);
                }
                if (surface != null) {
                    surface.release();
                }
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
            }
        });

        addView(textureView);
    }

    /**
     * Builds the outer rectangle from the current position and layout size, then insets it by the
     * border padding to get the content area. The outer rectangle and the scale are stored on the
     * source.
     */
    private void captureToOverlay(boolean reSize) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        int left = (int) getX();
        int top = (int) getY();
        Rect rectOverlayInScreen = new Rect(left, top, left + layoutParams.width, top + layoutParams.height);
        Rect rectOverlayViewInScreen = new Rect(rectOverlayInScreen);
        rectOverlayViewInScreen.inset((int) borderPadding, (int) borderPadding);

        RectF rectFOverlayView = new RectF(rectOverlayViewInScreen);

        float scale = getScaleX();
        if (overlaySource != null) {
            overlaySource.setRegionInSurface(rectOverlayInScreen);
            overlaySource.setScale(scale);
        }

        // When scaled, the content rectangle becomes the full scaled size, offset by half the
        // difference from the inner width and height. With left 100, view width 200, inner width
        // 180 and scale 0.5: x = 100 - (100 - 180) / 2 = 140 and width 100. The web view is
        // resized to match.
        if (Float.compare(scale, 1) != 0) {

            float width = getWidth() * scale;
            float height = getHeight() * scale;
            float x = left - (width - rectOverlayViewInScreen.width()) / 2f;
            float y = top - (height - rectOverlayViewInScreen.height()) / 2f;

            rectFOverlayView.set(x, y, x + width, y + height);
        }

        if (webView != null) {
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.width = (int) rectFOverlayView.width();
            params.height = (int) rectFOverlayView.height();
            webView.setLayoutParams(params);
        }
        Logger4.debug(TAG, "drawToSurface rectFOverlayView == " + rectFOverlayView.width() + " x " + rectFOverlayView.height());

        OverlayCaptureHelper.getInstance().updateViewParam(this, reSize, rectOverlayViewInScreen, rectFOverlayView);
    }

    /**
     * Dismisses the presentation first, then destroys the web view and releases the display. Each
     * field is nulled so setupVirtualDisplay can rebuild them.
     */
    private void releaseResources() {
        if (presentation != null) {
            presentation.dismiss();
            presentation = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    private void setupVirtualDisplay(int width, int height) {
        Logger4.debug(TAG, " setupVirtualDisplay  " + width + " x " + height);
        DisplayManager displayManager = (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
        densityDpi = getResources().getDisplayMetrics().densityDpi;

       if (virtualDisplay == null) {
            // The display is twice the overlay frame layout's width and height at the screen
            // density. Its name combines the source name with the TextureView's string form so
            // each instance gets a distinct name.
            virtualDisplay = displayManager.createVirtualDisplay("virtual-dis-" + overlaySource.getName()+"-"+textureView,
                    OverlayCaptureHelper.getInstance().getOverlayFrameLayout().getWidth() << 1,
                    OverlayCaptureHelper.getInstance().getOverlayFrameLayout().getHeight() << 1,
                    densityDpi, null,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
        }

       // Builds the presentation only once per display. It creates the web view at the surface
       // size if needed, adds it, loads the source and then shows the presentation.
       if (presentation == null) {
            Logger4.debug(TAG, " setupVirtualDisplay  create presentation");
            Display display = virtualDisplay.getDisplay();
            presentation = new OverlayPresentation(getContext(), display);

            if (webView == null) {
                createWebView(width, height);
            }
            presentation.addContent(webView);
            webView.loadOverlaySource(overlaySource);
            presentation.show();

        }
    }

    /**
     * Does nothing without a current location, so the previous text stays. Speed in metres per
     * second is converted to miles per hour, so 10 m/s shows "22.4mph". Altitude uses one decimal
     * and coordinates up to six. Each disabled field shows "N/A".
     */
    private void updateGpsInfo(OverlaySource overlaySource) {
        if (overlaySource == null) {
            Logger4.error(TAG, "updateGpsInfo : source = NULL");
            return;
        }

        Location location = OverlayCaptureHelper.getInstance().getLocation();
        if (location != null) {
            float speed = location.getSpeed() * 2.23694f;

            DecimalFormat smartDecimalFormat = new DecimalFormat("#.######");
            DecimalFormat speedDecimalFormat = new DecimalFormat("0.0");
            smartDecimalFormat.setGroupingUsed(false);
            speedDecimalFormat.setGroupingUsed(false);
            speedText.setText(overlaySource.isEnableSpeed() ? speedDecimalFormat.format(speed) + "mph" : "N/A");
            altitudeText.setText(overlaySource.isEnableAltitude() ? speedDecimalFormat.format(location.getAltitude()) + "m" : "N/A");
            latitudeText.setText(overlaySource.isEnableCoordinate() ? smartDecimalFormat.format(location.getLatitude()) : "N/A");
            longitudeText.setText(overlaySource.isEnableCoordinate() ? smartDecimalFormat.format(location.getLongitude()) : "N/A");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The view takes every event while selected or when interaction is off, so children get
        // touches only when interaction is on and the view is unselected.
        return !enableInteraction || selected;
    }

    // 子视图消费事件：触摸自己区域
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every event so long press and tap work in both states.
        // Unselected touches with interaction on go to a showing presentation, or else to
        // FrameLayout's default handling. All other cases consume the event.
        gestureDetector.onTouchEvent(event);
        if (selected) {
            handleTouch(event);
        }
        if (enableInteraction && !selected) {
            if (presentation != null && presentation.isShowing()) {
                return presentation.dispatchTouchEvent(event);
            }
            return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        // The dashed border and the four mid-edge handles are drawn over the children only while
        // selected and only when a web view exists.
        if (!selected || webView == null) return;
        canvas.drawRect(borderPadding, borderPadding, getWidth() - borderPadding, getHeight() - borderPadding, dashedPaint);

        float start = borderPadding;
        float end = getWidth() - borderPadding;
        float bottom = getHeight() - borderPadding;

        float centerX = (start + end) / 2f;
        float centerY = (bottom + start) / 2f;

        drawHandle(canvas, centerX, start); // top
        drawHandle(canvas, centerX, bottom); // bottom
        drawHandle(canvas, start, centerY); // left
        drawHandle(canvas, end, centerY); // right
    }

    public float getBorderPaddingPx() {
        return borderPadding;
    }

    public String getContent() {
        return content;
    }

    public View getContentView() {
        return contentView;
    }

    public OverlaySource getOverlaySource() {
        return overlaySource;
    }

    public Surface getSurface() {
        return surface;
    }

    public VirtualDisplay getVirtualDisplay() {
        return virtualDisplay;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setEnableInteraction(boolean enableInteraction) {
        this.enableInteraction = enableInteraction;
    }

    @Override
    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            invalidate();
        }
    }

    public void loadContent(@NonNull String content) {
        // The string is stored even without a web view, so a later equal string is skipped.
        if (!content.equals(this.content)) {
            this.content = content;
            if (webView != null) {
                webView.loadUrl(content);
            }
        }
    }

    public void setContent(@NonNull String content) {
        // Content updates may come from any thread; off the main thread they are posted to the
        // view's queue before touching views.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            dispatchContent(content);
        } else {
            post(() -> TVUOverlayView.this.dispatchContent(content));
        }
    }

    // Static accessors used by the anonymous listeners
    static Mode getModeState(TVUOverlayView viewInstance) {
        return viewInstance.mode;
    }

    static boolean isSelectedState(TVUOverlayView viewInstance) {
        return viewInstance.selected;
    }

    static PointF getLastTouchState(TVUOverlayView viewInstance) {
        return viewInstance.lastTouch;
    }

    static void setModeState(TVUOverlayView viewInstance, Mode newMode) {
        viewInstance.mode = newMode;
    }

    static void setSurface(TVUOverlayView viewInstance, Surface surface) {
        viewInstance.surface = surface;
    }

    static void updateContent(TVUOverlayView viewInstance, String content) {
        viewInstance.dispatchContent(content);
    }

    static void releaseView(TVUOverlayView viewInstance) {
        viewInstance.releaseResources();
    }

    static void initVirtualDisplay(TVUOverlayView viewInstance, int width, int height) {
        viewInstance.setupVirtualDisplay(width, height);
    }
}
