/*
 * Draws a grid over a panel whose size and offset arrive through PanelSizeListenerRegistry.
 * rowCount horizontal lines and columnCount vertical lines split the panel into equal cells. Each
 * line is a white centre stroke with two grey strokes 1.2 px to either side, and the grey strokes
 * break around each crossing. Nothing is drawn until a non-zero width and height have arrived.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class GridLineView extends View implements PanelSizeListenerRegistry.PanelSizeListener {
    private final int minimumCount = 2;

    /**
     * The default counts of 2 give three rows and three columns of cells. A count of 0 draws no
     * lines in that direction, because the loops start at 1.
     */
    private int rowCount = minimumCount;
    private int columnCount = minimumCount;
    private int width = 0;
    private int height = 0;
    private int offsetX = 0;
    private int offsetY = 0;

    public GridLineView(Context context) {
        this(context, null);
    }

    public GridLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private Paint highlightPaint = new Paint(), gridPaint = new Paint();

    private void initPaint() {
        highlightPaint.setAntiAlias(true);
        highlightPaint.setDither(true);
        gridPaint.setAntiAlias(true);

        highlightPaint.setStrokeWidth(0);
        gridPaint.setStrokeWidth(0);
        highlightPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(Color.WHITE);
        highlightPaint.setAlpha(200);

        gridPaint.setColor(Color.GRAY);
        gridPaint.setAlpha(80);
    }

    public void setGridCount(int row, int column) {
        rowCount = row;
        columnCount = column;
        requestLayout();
    }

    @Override
    public void onPanelSizeChanged(int width, int height, int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;

        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(width == 0 || height == 0) {
            return;
        }
        // Integer division: width 1000 with 2 columns gives 333, so vertical lines fall at 333 and
        // 666 plus offsetX. The leftover pixel is absorbed by the last segment.
        int primaryEachWidth = width / (columnCount + 1);
        int primaryEachHeight = height / (rowCount + 1);

        //画横线
        for (int y = 1; y <= rowCount; y++) {
            float startX = offsetX;
            float startY = primaryEachHeight * y + offsetY;
            float endY = startY;

            // Each horizontal line is drawn as columnCount + 1 grey pieces. For 2 columns the
            // pieces are offsetX to 331.8, 334.2 to 664.8 and 667.2 to 1000, leaving 2.4 px gaps
            // where the vertical lines cross.
            for (int x = 1; x <= columnCount + 1; x++) {
                float stopX = primaryEachWidth * x + offsetX - 1.2f;

                //最后一条线撑满屏幕
                if (x == columnCount + 1) {
                    // The last piece ends at the panel's right edge (1000) rather than at 3 × 333
                    // = 999.
                    stopX = width + offsetX;
                }
                canvas.drawLine(startX, startY - 1.2f, stopX, endY - 1.2f, gridPaint);
                canvas.drawLine(startX, startY + 1.2f, stopX, endY + 1.2f, gridPaint);
                startX = primaryEachWidth * x + offsetX + 1.2f;
            }
            // The white horizontal highlight is a single unbroken stroke across the full width.
            canvas.drawLine(offsetX, startY, width + offsetX, endY, highlightPaint);
        }
        //画竖线
        for (int x = 1; x <= columnCount; x++) {
            float startY = offsetY;
            float startX = primaryEachWidth * x + offsetX;
            float stopY = startY;

            // Vertical lines use the same piece-by-piece scheme along the height, with the last
            // piece reaching height + offsetY.
            for (int y = 1; y <= rowCount + 1; y++) {
                stopY = primaryEachHeight * y + offsetY - 1.2f;
                //最后一条线撑满屏幕
                if (y == rowCount + 1) {
                    stopY = height + offsetY;
                }
                canvas.drawLine(startX - 1.2f, startY, startX - 1.2f, stopY, gridPaint);
                canvas.drawLine(startX + 1.2f, startY, startX + 1.2f, stopY, gridPaint);
                // Unlike the horizontal highlight, the vertical highlight is drawn piece by piece,
                // so it has the same 2.4 px gaps at each crossing.
                canvas.drawLine(startX, startY, startX, stopY, highlightPaint);
                startY = primaryEachHeight * y + offsetY + 1.2f;
            }
        }
    }
}
