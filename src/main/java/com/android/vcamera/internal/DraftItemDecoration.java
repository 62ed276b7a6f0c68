package com.android.vcamera.internal;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the draft rows: 16dp on the sides, 12dp below each row and 12dp above the first.
 */
public class DraftItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int side = EditorUtils.dpToPxWithContext(view.getContext(), 16);
        int gap = EditorUtils.dpToPxWithContext(view.getContext(), 12);
        outRect.left = side;
        outRect.right = side;
        outRect.bottom = gap;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = gap;
        }
    }
}
