package com.gardario.android.anywhere.mainview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Draws its text along a vertical line. The measured width therefore comes from the text's height,
 * and the measured height from its width.
 */
public class SliderVerticalTextView extends AppCompatTextView {


    public SliderVerticalTextView(@NonNull Context context) {
        super(context);

    }


    public SliderVerticalTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SliderVerticalTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    Rect textBounds = new Rect();

    /**
     * Sizes from the text bounds' width plus horizontal padding. onMeasure applies the result to
     * the height spec.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the text
            result = textBounds.width() + getPaddingLeft()
                    + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }

        return result;
    }


    /**
     * Measures the text height plus vertical padding
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The size, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the text
            result = textBounds.height() + getPaddingTop()
                    + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // A box of the text's height by its width, centred in the view. For a 40x100 view with
        // text bounds 60 wide and 20 tall: left 10, right 30, top 20, bottom 80.
        int offsetLeft = (getWidth() - textBounds.height()) >> 1;
        int offsetTop = (getHeight() - textBounds.width()) >> 1;
        int offsetRight = (getWidth() + textBounds.height()) >> 1;
        int offsetBottom = (getHeight() + textBounds.width()) >> 1;
        // Upward runs from the bottom at the right edge to the top, so the text reads bottom to
        // top. Downward runs from the top at the left edge to the bottom.
        int bottomXOffset = drawUpward ? offsetRight : offsetLeft;
        int bottomYOffset = drawUpward ? offsetBottom : offsetTop;
        int topYOffset = drawUpward ? offsetTop : offsetBottom;
        // Vertical path along which the text is drawn
        Path path = new Path();
        path.moveTo(bottomXOffset, bottomYOffset);
        path.lineTo(bottomXOffset, topYOffset);
        // drawTextOnPath uses the paint directly. Copying the current text colour here is what
        // makes the adapter's setTextColor visible.
        getPaint().setColor(getCurrentTextColor());
        // super.onDraw is never called, so the normal horizontal text is not drawn.
        canvas.drawTextOnPath(getText().toString(), path, 0, 0, getPaint());
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onDraw uses these bounds, so what it draws follows the text as of the last measure.
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), textBounds);
        // The text is drawn vertically, so the text's height sets the width and vice versa
        setMeasuredDimension(measureHeight(widthMeasureSpec),
                measureWidth(heightMeasureSpec));
    }

    private boolean drawUpward = true;

    public void setDrawUpward(boolean drawUpward) {
        if (this.drawUpward == drawUpward) {
            return;
        }
        this.drawUpward = drawUpward;
        invalidate();
    }
}
