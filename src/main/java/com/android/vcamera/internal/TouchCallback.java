/*
 * Callback interface for RecyclerView item touch handling, reporting swipes, moves, selection and
 * child drawing on a Canvas.
 */
package com.android.vcamera.internal;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public interface TouchCallback {
    void onSwiped(RecyclerView.ViewHolder viewHolder, int i);

    void onMoved(RecyclerView.ViewHolder viewHolder, int i);

    void onSelected(RecyclerView.ViewHolder viewHolder, int i);

    void onChildDraw(Canvas canvas, RecyclerView.ViewHolder viewHolder, float f, float f2, boolean z);
}
