/*
 * Gives sticker touch handling a base class: touch-down sets the view's sticker mode from the
 * subclass, and move and up events do nothing.
 */
package com.android.vcamera.internal;

import android.view.MotionEvent;

import com.gardario.android.anywhere.videoeditor.ui.component.StickerView;

public abstract class PriorityTask implements StickerTouchListener3 {
    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent motionEvent) {
        stickerView.setStickerMode(getStickerMode());
    }

    @Override
    public void onTouchMove(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onTouchUp(StickerView stickerView, MotionEvent motionEvent) {
    }

    /**
     * This is read again on every touch-down, so a subclass may return a different mode each time.
     */
    protected abstract int getStickerMode();
}
