/*
 * A thin horizontal bar that grows from the left edge as setProgress raises the value, drawn only
 * after setIsStart(true). The scale maps a progress of 60 to 500 pixels. The first draw after
 * starting only records a ProgressLine with the current height and draws nothing, so the bar
 * appears from the next invalidate onward, for example the next setProgress call.
 */
package com.gardario.android.anywhere.recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AudioProgressView extends View {

	private final String logTag = "AudioProgressView";
	private float maxProgress = 60.0f;
	private float scale = 0.0f;
	private boolean started = false;
	private Paint paint;
	private int progress = 0, previousProgress = 0;
	private ProgressLine progressLine;
	private class ProgressLine {
		public ProgressLine(float w, float h) {
			this.width = w;
			this.height = h;
		}
		
		private float width;
		
		public float getWidth() {
			return this.width;
		}
		
		private float height;
		
		public float getHeight() {
			return this.height;
		}
	};
	
	public AudioProgressView(Context context) {
		this(context, null);
	}

	public AudioProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AudioProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	
	private void initPaint() {
		// With maxProgress 60, scale is 500 / 60 ≈ 8.33 pixels per unit. A progress of 30
		// therefore gives a line about 250 pixels long.
		scale = 500.0f / (maxProgress * 1.0f);
		setBackgroundColor(Color.parseColor("#19000000"));
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#55ffff00"));
		paint.setStrokeWidth(14.0f);
	}

	private void drawProgressLine(Canvas canvas) {
		float progressLineWidth = progress * scale;
		float progressLineHeight = progressLine.getHeight();
		// The line runs along the bottom edge (y equals the measured height), from x = 0 to
		// progress × scale.
		canvas.drawLine(0, getMeasuredHeight(), progressLineWidth, getMeasuredHeight(),
				paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!started)
			return;
		
		if (progressLine == null) {
			progressLine = new ProgressLine(0, getMeasuredHeight());
			return;
		}
		
		drawProgressLine(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(500);
		// The height is fixed at 8 pixels whatever the parent's measure specs say.
		setMeasuredDimension(width, 8);
	}
	
	public void setIsStart(boolean isStart) {
		// Repeated calls with the same value are ignored. Stopping only clears the flag without
		// invalidating, so the last bar stays on screen until something else redraws the view.
		if (isStart == this.started) {
			return;
		}
		this.started = isStart;
		if (started) {
			invalidate();
		}
	}
	
	public void setProgress(int progress) {
		// Stores the value and triggers a redraw.
		this.progress = progress;
		invalidate();
	}
}
