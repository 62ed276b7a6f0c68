/*
 * Lets one list adapter show several item layouts. A delegate set through setMultiTypeDelegate
 * maps each position to a view type and each view type to a layout id. The delegate must be set
 * before items are shown, or both overrides throw IllegalStateException.
 */
package com.android.vcamera.internal

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate as MultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Layout id 0 goes to the base because onCreateDefViewHolder supplies the layout for each view
 * type.
 */
abstract class MultiTypeQuickAdapter<T, VH : BaseViewHolder>(data: MutableList<T>? = null) : BaseQuickAdapter<T, VH>(0, data) {

    private var mMultiTypeDelegate: MultiTypeDelegate<T>? = null

    fun setMultiTypeDelegate(multiTypeDelegate: MultiTypeDelegate<T>) {
        mMultiTypeDelegate = multiTypeDelegate
    }

    fun getMultiTypeDelegate(): MultiTypeDelegate<T>? {
        return mMultiTypeDelegate
    }

    override fun getDefItemViewType(position: Int): Int {
        return getMultiTypeDelegate()?.getItemType(data, position)
            ?: throw IllegalStateException("Please use setMultiTypeDelegate first!")
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH {
        return getMultiTypeDelegate()?.getLayoutId(viewType)?.let {
            createBaseViewHolder(parent, it)
        } ?: throw IllegalStateException("Please use setMultiTypeDelegate first!")
    }


}
