/*
 * Sticker touch listener that only forwards move events to the sticker view's handleMoveEvent;
 * down and up events are accepted and ignored, so drag state lives in the view.
 */
package com.android.vcamera.internal;

import android.view.MotionEvent;

import com.gardario.android.anywhere.videoeditor.ui.component.StickerView;

public class StickerTouchListener2 implements StickerTouchListener3 {

    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onTouchMove(StickerView stickerView, MotionEvent event) {
        stickerView.handleMoveEvent(event);
    }

    @Override
    public void onTouchUp(StickerView stickerView, MotionEvent event) {

    }
}
