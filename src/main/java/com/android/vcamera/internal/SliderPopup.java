package com.android.vcamera.internal;

import android.content.Context;
import android.widget.PopupWindow;

import com.gardario.android.anywhere.R;

/**
 * Empty side window of the main screen's slider menu; the panel only sizes and places it.
 */
public class SliderPopup extends PopupWindow {

    public SliderPopup(Context context) {
        super(context);
        setOutsideTouchable(true);
        // Not focusable, so the window underneath keeps key input while this is shown.
        setFocusable(false);
        setBackgroundDrawable(context.getDrawable(R.drawable.vertical_window_background));
    }
}
