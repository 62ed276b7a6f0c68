/*
 * Draws a focus-marker bitmap with its top-left corner at a given point. The four-argument
 * constructor picks the drawable by orientation: 0 selects focus and any other value selects
 * focus_h.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.gardario.android.anywhere.R;

public class DrawFocusRect extends View{
	int focusX;
	int focusY;
	Bitmap focusBitmap=null;
	private String logTag = "TVUDrawFocusRect";
	public DrawFocusRect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawFocusRect(Context context, int x, int y, int orientation) {
		this(context, null);
		focusX=x;
		focusY=y;
		try {
			if(orientation == 0)
				focusBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.focus);
			else
				focusBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.focus_h);
		}
		catch (ClassCastException e) {
			// If decoding throws ClassCastException, this only logs, leaving focusBitmap null.
			Log.d(this.logTag, "Get ClassCastException when DrawFocusRect");
			return;
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// A null paint draws the bitmap with default settings.
		canvas.drawBitmap(focusBitmap, focusX, focusY, null);
	}
}
