package com.gardario.android.anywhere.agora.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.gardario.android.anywhere.R;

/**
 * The EditText supporting history list
 * */
@SuppressLint("AppCompatCustomView")
public class HistoryEditText extends EditText {
    private static final String TAG = "HistoryEditText";
    
    private Context context;

    private Drawable arrowDrawable;

    /**
     * The listener to listen touch event on history arrow
     * */
    public interface TouchHistoryListener {
        /**
         * Called when touch the history button
         * */
        void onHistoryTouched();
    }

    private TouchHistoryListener touchListener;

    public HistoryEditText(Context context) {
        this(context, null);
    }

    public HistoryEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setArrowDrawable();
    }

    /**
     * The arrow is the right compound drawable. Its intrinsic bounds width is what onTouchEvent
     * uses as the hit area.
     */
    private void setArrowDrawable() {
        arrowDrawable = context.getDrawable(R.drawable.arrow_down_gray);
        setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, taps on the arrow behave as ordinary text taps.
        if (touchListener != null && arrowDrawable != null) {
            int action = event.getAction();
            // Only the finger lift counts. Its x must lie within the arrow's width, left of the
            // right padding. For example, with width 600, padding 20 and arrow 48, that is 532 to
            // 580 px.
            if (action == MotionEvent.ACTION_UP && arrowDrawable != null) {
                //The touch position is in arrow area
                if (event.getX() <= (getWidth() - getPaddingRight())
                        && event.getX() >= (getWidth() - getPaddingRight() - arrowDrawable.getBounds().width())) {
                    clearFocus();
                    touchListener.onHistoryTouched();
                    // The event is consumed, so the text field does not also handle this tap.
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Set the listener to touch event on the history arrow
     * @param l The touch event listener
     * */
    public void setOnTouchHistoryListener(TouchHistoryListener l) {
        this.touchListener = l;
    }
}
