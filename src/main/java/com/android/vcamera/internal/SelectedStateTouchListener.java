/*
 * Mirrors touch gestures onto one view's selected state: down selects it; up, cancel and outside
 * clear it; move copies the pressed state of a second view.
 */
package com.android.vcamera.internal;

import android.view.MotionEvent;
import android.view.View;

/**
 * An {@link View.OnTouchListener} which communicates to {@code Button}-like views the correct selected state.
 */
final class SelectedStateTouchListener implements View.OnTouchListener {

    final View selectedView;
    final View pressedView;

    SelectedStateTouchListener(final View selectedView, final View pressedView) {
        this.selectedView = selectedView;
        this.pressedView = pressedView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                selectedView.setSelected(false);
                break;
            case MotionEvent.ACTION_DOWN:
                selectedView.setSelected(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // On each move, selection follows pressedView.isPressed().
                selectedView.setSelected(pressedView.isPressed());
                break;
            default:
                break;
        }

        // Returns false so the event is not consumed and the view's own touch handling still runs.
        return false;
    }
}
