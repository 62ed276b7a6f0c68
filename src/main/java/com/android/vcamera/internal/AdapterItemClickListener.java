package com.android.vcamera.internal;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Callback invoked when a view of an adapter item has been clicked.
 */
public interface AdapterItemClickListener {

    /**
     *
     * @param adapter The adapter where the click happened.
     * @param view The view that was clicked (this
     *            will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     */
    void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
