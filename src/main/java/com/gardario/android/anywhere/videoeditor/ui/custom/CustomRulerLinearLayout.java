/*
 * Draws a time ruler behind the timeline's children: a baseline plus one tick every pixelsPerUnit
 * pixels, each labeled with its index as mm:ss or hh:mm:ss. Ticks start at centerOffset, half the
 * screen width, which is read when the view is attached. The constructor fixes the spacing at 50dp
 * per unit, and refresh only requests a new layout.
 */
package com.gardario.android.anywhere.videoeditor.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.android.vcamera.internal.DensityUtils;

public class CustomRulerLinearLayout extends LinearLayout {

    private static final String TAG = "RulerView";

    private Paint linePaint;
    private Paint textPaint;

    private Context context;

    private static final int TICK_HEIGHT = 30;
    private static final int MAJOR_TICK_HEIGHT = 10;

    private static final int LABEL_OFFSET = 20;
    private static final int MINOR_TICK_SPACING = 10;

    private static final int MINOR_TICK_HEIGHT = 5;
    /**
     * Pixels per time unit; both draw passes divide the width by it, so it must stay above zero.
     */
    private int pixelsPerUnit = 0;
    private int startValue = 0;
    private int centerOffset;

    public CustomRulerLinearLayout(Context context) {
        this(context, null);
    }

    public CustomRulerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRulerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setScale(DensityUtils.dp2px(context, 50),500);
    }

    private void drawRuler(Canvas canvas) {
        // Clears the canvas and fills it with the fixed background color, then draws the baseline
        // from centerOffset to the right edge.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(Color.parseColor("#282828"));
        canvas.drawLine(centerOffset, DensityUtils.dp2px(context,MAJOR_TICK_HEIGHT), getWidth(), DensityUtils.dp2px(context,MAJOR_TICK_HEIGHT), linePaint);

        int totalUnits = getWidth() / pixelsPerUnit; // 刻度总数量，每个刻度为 1 个时间单位
        // Ticks run from index 1 up to totalUnits - 3. With a width of 1000 and 150px per unit,
        // totalUnits is 6, and ticks 1 to 3 are drawn at centerOffset + 150, + 300 and + 450.
        for (int i = 1; i < totalUnits - 2; i++) {
            int x = i * pixelsPerUnit + centerOffset ; // 刻度的 x 坐标
            canvas.drawLine(x, DensityUtils.dp2px(context, MINOR_TICK_HEIGHT), x, DensityUtils.dp2px(context,MAJOR_TICK_HEIGHT), linePaint);
        }
    }

    private void drawTimeLabels(Canvas canvas) {
        int totalUnits = getWidth() / pixelsPerUnit; // 刻度总数量，每个刻度为 1 个时间单位
        for (int i = 1; i < totalUnits - 2; i++) {
            int x = i * pixelsPerUnit + centerOffset; // 刻度的 x 坐标
            int y = DensityUtils.dp2px(context, LABEL_OFFSET);
            // The label is the tick index itself, which formatTime reads as a count of seconds.
            String content = formatTime( i);
            canvas.drawText(content, x, y, textPaint);
        }
    }

    private void initPaints() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.WHITE);
        linePaint.setFakeBoldText(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.sp2px(context,10));
    }

    /**
     * Under an hour it gives mm:ss, so 75 gives 01:15. From 3600 on it gives hh:mm:ss: 3725 gives
     * hour 1, minute 2 and 3725 - 3600 - 120 = 5 seconds, so 01:02:05. Zero or negative input
     * gives 00:00, and hours above 99 are capped at 99:59:59.
     */
    private String formatTime(int time) {
        StringBuilder sb = new StringBuilder();

        if (time <= 0) {
            sb.append("00:00");
            return sb.toString();
        }

        int min;

        min = time / 60;
        if (min < 60) {
            int sec = time % 60;
            sb.append(formatTwoDigits(min)).append(":");
            sb.append(formatTwoDigits(sec));
        } else {
            int hour = min / 60;
            if (hour > 99) {
                sb.append("99:59:59");
                return sb.toString();
            }
            min = min % 60;
            int sec = time - (hour * 3600) - (min * 60);
            sb.append(formatTwoDigits(hour)).append(":");
            sb.append(formatTwoDigits(min)).append(":");
            sb.append(formatTwoDigits(sec));
        }
        return sb.toString();
    }

    /**
     * Pads 0 to 9 with a leading zero; other values, negatives included, are printed as they are.
     */
    private String formatTwoDigits(int x) {
        StringBuilder sb = new StringBuilder();
        if (x >= 0 && x < 10) {
            sb.append("0").append(Integer.toString(x));
        } else {
            sb.append("").append(x);
        }
        return sb.toString();
    }

    public void setScale(int pixelsPerUnit, int offset) {
        this.pixelsPerUnit = pixelsPerUnit;
        this.startValue = offset;
    }

    public void refresh() {
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Half the screen width, the same center line the scroll view pads its content around.
        centerOffset = metrics.widthPixels >> 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paints are rebuilt on every draw, before the ruler and the labels are painted.
        initPaints();
        drawRuler(canvas);
        drawTimeLabels(canvas);
    }
}
