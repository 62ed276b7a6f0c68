/*
 * Callback interface that receives down, move and up touch events for a StickerView, each with the
 * view and its MotionEvent.
 */
package com.android.vcamera.internal;

import android.view.MotionEvent;

import com.gardario.android.anywhere.videoeditor.ui.component.StickerView;

public interface StickerTouchListener3 {
    void onTouchDown(StickerView view, MotionEvent event);

    void onTouchUp(StickerView view, MotionEvent event);

    void onTouchMove(StickerView view, MotionEvent event);
}
