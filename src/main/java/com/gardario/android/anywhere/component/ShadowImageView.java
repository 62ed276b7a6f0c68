/*
 * An ImageView that draws a blurred, offset silhouette of its image beneath the image itself. The
 * constructor reads radius, offset, colour and blur type from XML attributes and builds a blur
 * paint from them. It also switches the view to a software layer and pads every side by offset
 * plus radius to leave room for the shadow. On each draw, onDraw gets the bitmap behind a bitmap,
 * state-list or vector drawable, extracts its alpha and paints it through shadowMatrix before the
 * normal image drawing. shadowMatrix is rebuilt only after a measure or when the bitmap changes.
 */
package com.gardario.android.anywhere.component;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.gardario.android.anywhere.AppStyleables;
import com.gardario.android.anywhere.R;

@SuppressLint("AppCompatCustomView")
public class ShadowImageView extends ImageView {

    private float shadowRadius;
    private float shadowOffset;
    private int shadowColor;
    private Bitmap shadowBitmap;
    /**
     * Bitmap that shadowMatrix was last built for; a different bitmap forces a rebuild.
     */
    private Bitmap shadowSource;
    private BlurMaskFilter.Blur blurType;

    private Matrix shadowMatrix;
    private Matrix imageMatrix;
    /**
     * Set by onMeasure and cleared once onDraw has rebuilt shadowMatrix.
     */
    private boolean needsShadowUpdate;

    private Paint shadowPaint;
    /**
     * Receives the nine entries of the image matrix; index 0 is its x scale.
     */
    private float[] matrixValues;

    /**
     * Sizes stored by onMeasure and used to centre the shadow.
     */
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Both are set from shadowOffset, so the shadow moves down and right by the same amount.
     */
    private float shadowDx;
    private float shadowDy;

    private final float defaultShadowRadius;
    private final int defaultShadowColor;
    private final int defaultBlurType;
    private static final float DEFAULT_SHADOW_OFFSET = 3f;

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowMatrix = new Matrix();
        imageMatrix = new Matrix();
        needsShadowUpdate = true;
        shadowPaint = new Paint();
        matrixValues = new float[9];

        defaultShadowRadius = 5f;
        defaultShadowColor = Color.DKGRAY;
        defaultBlurType = 0;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.ShadowStyleable.ShadowImageViewAttrs);

        // The setters only store values. The paint and the padding are derived from those values
        // once, below, so later setter calls alone leave both unchanged.
        setmShadowRadius(typedArray.getDimension(R.styleable.ShadowImageView_shadowRadius, defaultShadowRadius));
        setmShadowOffset(typedArray.getDimension(R.styleable.ShadowImageView_shadowOffset, DEFAULT_SHADOW_OFFSET));
        setmShadowColor(typedArray.getColor(R.styleable.ShadowImageView_shadowColor, defaultShadowColor));
        // The integer goes through setmBlurType, where the default 0 means NORMAL.
        setmBlurType(typedArray.getInteger(R.styleable.ShadowImageView_shadowMaskType, defaultBlurType));

        typedArray.recycle();

        // BlurMaskFilter is not applied by hardware-accelerated drawing on older Android versions,
        // so the view draws in a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, blurType));
        shadowPaint.setColor(shadowColor);
        shadowDx = shadowDy = shadowOffset;
        // With the defaults (offset 3, radius 5), every side gets 8 px of padding.
        final int radius = (int) (shadowDy + shadowRadius);
        setPadding(radius, radius, radius, radius);
        requestLayout();
    }

    public BlurMaskFilter.Blur getmBlurType() {
        return blurType;
    }

    public int getmShadowColor() {
        return shadowColor;
    }

    public float getmShadowOffset() {
        return shadowOffset;
    }

    public float getmShadowRadius() {
        return shadowRadius;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Bitmap vectorToBitmap(VectorDrawable vectorDrawable) {
        // The bitmap has the vector's intrinsic size, and a new one is made on every draw that
        // reaches this method.
        Bitmap bitmap = Bitmap
                .createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shadowBitmap != null) {
            shadowBitmap.recycle();
            shadowBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bm = null;

        if (drawable instanceof BitmapDrawable) {
            bm = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) drawable;
            // Mutating keeps state changes from reaching other drawables that share the same
            // constant state.
            stateListDrawable.mutate();
            Drawable.ConstantState constantState = ((StateListDrawable) drawable).getConstantState();
            if (constantState instanceof DrawableContainer.DrawableContainerState) {
                DrawableContainer.DrawableContainerState containerState = (DrawableContainer.DrawableContainerState) constantState;
                // The BitmapDrawable child that the drawable currently shows is used.
                for (Drawable child : containerState.getChildren()) {
                    // If the current child is not a BitmapDrawable, bm stays null and no shadow is
                    // drawn.
                    if (child instanceof BitmapDrawable && child == stateListDrawable.getCurrent()) {
                        bm = ((BitmapDrawable) child).getBitmap();
                    }
                }
            }
        } else if (drawable instanceof VectorDrawable) {
            bm = vectorToBitmap((VectorDrawable) drawable);
        }
        // Other drawable types get no shadow, and only the image below is drawn.
        if (bm != null) {

            // The matrix is recomputed when the bitmap changes or the view is measured again, and
            // is reused on other draws.
            if (needsShadowUpdate || bm != shadowSource) {
                float drawableHeight = drawable.getIntrinsicHeight();
                float drawableWidth = drawable.getIntrinsicWidth();
                float translateX, translateY, scaleX, scaleY;

                // The image matrix maps the drawable into the view; its x scale is used for both
                // axes.
                imageMatrix = getImageMatrix();
                imageMatrix.getValues(matrixValues);

                // Centres the scaled drawable: a 200 px view with a 100 px drawable at scale 1.5
                // gives (200 - 150) / 2 = 25.
                translateX = Math.round((measuredWidth - drawableWidth * matrixValues[0]) * 0.5f);
                translateY = Math.round((measuredHeight - drawableHeight * matrixValues[0]) * 0.5f);
                scaleX = matrixValues[0];
                scaleY = matrixValues[0];

                shadowMatrix.setScale(scaleX, scaleY);
                // The offset is divided by the scale, so an offset of 3 at scale 1.5 adds 2.
                shadowMatrix.postTranslate(translateX + shadowDx / matrixValues[0], translateY + shadowDy / matrixValues[0]);

                float heightRatio = bm.getHeight();
                float widthRatio = bm.getWidth();

                // The ratio maps bitmap pixels to intrinsic size: a 300 px bitmap over 100
                // intrinsic gives 1/3, and 50 over 100 gives 2.
                if (widthRatio >= drawableWidth) {
                    widthRatio = drawableWidth / widthRatio;
                    shadowMatrix.preScale(widthRatio, 1f);
                } else if (widthRatio < drawableWidth) {
                    widthRatio = drawableWidth / widthRatio;
                    shadowMatrix.preScale(widthRatio, 1f);
                }

                // preScale acts before the scale and translate already set, so it first turns
                // bitmap pixels into intrinsic units.
                if (heightRatio >= drawableHeight) {
                    heightRatio = drawableHeight / heightRatio;
                    shadowMatrix.preScale(1f, heightRatio);
                } else if (heightRatio < drawableHeight) {
                    heightRatio = drawableHeight / heightRatio;
                    shadowMatrix.preScale(1f, heightRatio);
                }

                // Later draws with the same bitmap reuse the matrix until the next measure.
                needsShadowUpdate = false;
                shadowSource = bm;

            }

            // Keeping only the alpha lets shadowPaint supply the colour and the blur; a new alpha
            // bitmap is made on every draw.
            Bitmap extractAlpha = bm.extractAlpha();
            // The shadow is drawn first, so super.onDraw paints the image on top of it.
            canvas.drawBitmap(extractAlpha, shadowMatrix, shadowPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // A new measure may change the centring, so the matrix is rebuilt on the next draw.
        needsShadowUpdate = true;
    }


    /**
     * Maps 0 to 3 onto NORMAL, SOLID, OUTER and INNER; any other value falls back to SOLID.
     */
    public void setmBlurType(int blurType) {
        switch (blurType) {
            case 0 : {
                this.blurType = BlurMaskFilter.Blur.NORMAL;
                break;
            }
            case 1 : {
                this.blurType = BlurMaskFilter.Blur.SOLID;
                break;
            }
            case 2 : {
                this.blurType = BlurMaskFilter.Blur.OUTER;
                break;
            }
            case 3 : {
                this.blurType = BlurMaskFilter.Blur.INNER;
                break;
            }
            default: {
                this.blurType = BlurMaskFilter.Blur.SOLID;
                break;
            }
        }
    }
    public void setmShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setmShadowOffset(float shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    public void setmShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }
}
