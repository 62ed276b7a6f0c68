package com.android.vcamera.internal;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 描述：RecyclerView 点击事件回调
 */
public interface OnItemClickListener {

    /**
     * 回调接口
     *
     * @param adapter  RecyclerView.Adapter
     * @param view     view
     * @param position item position
     */
    void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
