/*
 * A touch handler for a sticker view. Only touch-down does anything, calling the view's
 * onIconTouchDown; move and up events are ignored.
 */
package com.android.vcamera.internal;

import android.view.MotionEvent;

import com.gardario.android.anywhere.videoeditor.ui.component.StickerView;

public class StickerTouchListener implements StickerTouchListener3 {
    @Override
    public void onTouchDown(StickerView view, MotionEvent event) {
        view.onIconTouchDown();
    }

    @Override
    public void onTouchMove(StickerView view, MotionEvent event) {
    }

    @Override
    public void onTouchUp(StickerView view, MotionEvent event) {
    }
}
