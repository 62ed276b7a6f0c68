/*
 * Gives BaseViewProvider an item layout inflated through ViewFactory and finds its title,
 * subtitle, icon and action views in a BaseViewHolder by their ViewTagKeys ids.
 */
package com.android.vcamera.internal

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal class ItemViewProvider : BaseViewProvider() {
    public override fun getTitleView(
        viewHolder: BaseViewHolder,
    ): View {
        return viewHolder.getView(ViewTagKeys.title)
    }

    public override fun getSubtitleView(
        viewHolder: BaseViewHolder,
    ): View {
        return viewHolder.getView(ViewTagKeys.subtitle)
    }

    public override fun getIconView(
        viewHolder: BaseViewHolder,
    ): View {
        return viewHolder.getView(ViewTagKeys.icon)
    }

    public override fun getActionView(
        viewHolder: BaseViewHolder,
    ): View {
        return viewHolder.getView(ViewTagKeys.action)
    }

    /**
     * The getters above can only find views that exist in the LayoutIds.item layout inflated here.
     */
    public override fun onCreateView(
        parent: ViewGroup,
    ): View {
        return ViewFactory.inflate(parent, LayoutIds.item)
    }
}
