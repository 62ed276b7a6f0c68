package com.android.vcamera.internal;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格布局间距装饰类
 * 
 * <p>用于为 RecyclerView 网格布局中的项目添加间距，
 * 实现网格项之间的空隙效果。继承自 RecyclerView.ItemDecoration。
 * 
 * @see androidx.recyclerview.widget.RecyclerView.ItemDecoration
 */
public class GridSpacingItemDecoration2 extends RecyclerView.ItemDecoration {

    private static final int MIN_COLUMNS = 2;
    private static final String TAG = "com.android.vcamera.internal.gj2";

    private static final int COLUMNS = 3;
    private static final int MAX_COLUMNS = 6;
    
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The spacing unit is a fiftieth of the parent width. At 1000 px the unit is 20, so each
        // default inset is 5 px; the + 0.5 rounds.
        double space = parent.getWidth() / 50.0d;
        int position = parent.getChildLayoutPosition(view);
        outRect.top = (int)((space / 4) + 0.5);
        outRect.bottom = (int)((space / 4) + 0.5);
        outRect.left = (int)((space / 4) + 0.5);
        outRect.right = (int)((space / 4) + 0.5);


        // With three columns, positions 0-2 are row 1 and get a 2/3-unit top inset (13 px at 1000
        // wide). Positions 3-5 get the larger bottom inset.
        int row = (int)((position / COLUMNS) + 1);
        if(row == 1){
            outRect.top = (int)((space * 2 / 3) + 0.5);
        }

        if(row == 2){
            outRect.bottom = (int)((space * 2 / 3) + 0.5);
        }

        // The outer columns get half a unit on their outer side, 10 px at 1000 wide.
        int column = position % COLUMNS;
        if(column == 0){
            outRect.left = (int)((space * 2 / 4) + 0.5);
        }

        if(column == 2){
            outRect.right = (int)((space * 2 / 4) + 0.5);
        }


    }
}
