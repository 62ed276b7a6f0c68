/*
 * Single-method interface: the method receives the adapter, the child view and the item position,
 * and returns a boolean.
 */
package com.android.vcamera.internal;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 实现 onItemChildLongClick 方法
 * 当列表项的子视图发生长按事件时回调
 */
public interface ItemChildLongClickListener2 {
    boolean onItemChildLongClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position);
}
