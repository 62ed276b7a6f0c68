package com.android.vcamera.internal;

import android.view.View;

/**
 * 项目点击监听器接口
 */
public interface ItemClickListener {
    /**
     * item 点击时回调
     *
     * @param view 被点击的 view
     * @param position item 的位置
     */
    void onItemClick(View view, int position);
}
