/*
 * Callback for a long click on a child view inside a BaseQuickAdapter item, given the item's
 * adapter position; it returns a boolean.
 */
package com.android.vcamera.internal;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface ItemChildLongClickListener {
    boolean onItemChildLongClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position);
}
