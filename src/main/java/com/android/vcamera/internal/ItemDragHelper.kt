/*
 * Links a quick adapter's list to ItemTouchHelper drag and swipe. Moves and removals are applied
 * to adapter.data and then reported to the adapter, and the optional drag and swipe listeners are
 * told. For each bound holder, initView hooks up a drag handle with the long-click or touch
 * listener that setLongPressDragEnabled built. Those listeners read the holder back from the view
 * tag and call startDrag only while dragEnabled is true. Data indexes are adapter positions minus
 * the header count. The touch helper does nothing until attachToRecyclerView2 is called.
 */
package com.android.vcamera.internal

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.Collections

open class ItemDragHelper(private val adapter: BaseQuickAdapter<*, *>) : ItemDragSwipeListenerHolder {
    private lateinit var itemTouchHelper: ItemTouchHelper
    internal lateinit var itemTouchHelperCallback: ItemTouchHelperCallback
    private var onLongClickListener: View.OnLongClickListener? = null
    private var onTouchListener: View.OnTouchListener? = null
    private var itemSwipeListener: OnItemSwipeListener? = null
    private var itemDragListener: OnItemDragListener? = null

    private var dragEnabled = false
    private var swipeEnabled = false
    private var longPressDragEnabled = false
    private var dragViewId = 0

    /**
     * The flag is set through setLongPressDragEnabled, so the long-click drag listener exists
     * from the start.
     */
    init {
        // initHelper runs first so that the lateinit itemTouchHelper exists before either drag
        // listener can call startDrag.
        initHelper()
        setLongPressDragEnabled(true)
    }

    private fun isValidPosition(position: Int): Boolean {
        if (position < 0) return false
        // Rows past the data, such as footers, are rejected. Header rows and unbound holders give
        // a negative index and are rejected too.
        if (position >= adapter.data.size) return false
        return true
    }

    private fun initHelper() {
        itemTouchHelperCallback = ItemTouchHelperCallback(this)
        itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
    }

    open fun onDragStart(viewHolder: ViewHolder) {
        if (swipeEnabled) {
            itemDragListener?.onSwiped(viewHolder, getItemPosition(viewHolder))
        }
    }

    open fun onSwiped(viewHolder: ViewHolder) {
        val pos = getItemPosition(viewHolder)
        if (isValidPosition(pos)) {
            // The data uses the header-adjusted index, but the notify call passes the raw adapter
            // position because the adapter counts headers.
            adapter.data.removeAt(pos)
            adapter.notifyItemRemoved(viewHolder.adapterPosition)
            if (swipeEnabled) {
                itemDragListener?.onMoved(viewHolder, pos)
            }
        }
    }

    open fun onMove(source: ViewHolder, target: ViewHolder) {
        val from = getItemPosition(source)
        val to = getItemPosition(target)

        if (isValidPosition(from) && isValidPosition(to)) {
            // Swapping neighbours one step at a time shifts the rows in between by one. From 1 to
            // 4, the swaps are (1,2), (2,3) and (3,4). From 4 to 1, they are (4,3), (3,2) and
            // (2,1).
            if (from < to) {
                for (i in from until to) {
                    Collections.swap(adapter.data, i, i + 1)
                }
            } else {
                for (i in from downTo to + 1) {
                    Collections.swap(adapter.data, i, i - 1)
                }
            }
            // Raw adapter positions, headers included, are what the adapter expects here.
            adapter.notifyItemMoved(source.adapterPosition, target.adapterPosition)
        }
        // This runs whether or not the move was applied to the data.
        itemSwipeListener?.onMove(source, from, target, to)
    }

    open fun onChildDraw(
        canvas: Canvas?,
        holder: ViewHolder?,
        dX: Float,
        dY: Float,
        isCurrentlyActive: Boolean
    ) {
        if (swipeEnabled) {
            itemDragListener?.onChildDraw(canvas, holder, dX, dY, isCurrentlyActive)
        }
    }

    open fun onSwipeStart(viewHolder: ViewHolder) {
        itemSwipeListener?.onSwipeStart(viewHolder, getItemPosition(viewHolder))
    }

    open fun onSwipeClear(viewHolder: ViewHolder) {
        itemSwipeListener?.onSwipeClear(viewHolder, getItemPosition(viewHolder))
    }

    open fun onDragEnd(viewHolder: ViewHolder) {
        if (swipeEnabled) {
            itemDragListener?.onSelected(viewHolder, getItemPosition(viewHolder))
        }
    }

    fun setDragEnabled(dragEnabled: Boolean) {
        this.dragEnabled = dragEnabled
    }

    open fun setLongPressDragEnabled(longPressDragEnabled: Boolean) {
        this.longPressDragEnabled = longPressDragEnabled
        // Only one listener mode exists at a time, and the other listener is set to null.
        if (longPressDragEnabled) {
            onTouchListener = null
            onLongClickListener = View.OnLongClickListener { v ->
                if (dragEnabled) {
                    itemTouchHelper.startDrag(v.getTag(R.id.view_holder_tag) as ViewHolder)
                }
                // The long click is consumed even when dragging is off.
                true
            }
        } else {
            onTouchListener = View.OnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN && !isLongPressDragEnabled()) {
                    if (dragEnabled) {
                        itemTouchHelper.startDrag(v.getTag(R.id.view_holder_tag) as ViewHolder)
                    }
                    return@OnTouchListener true
                }
                false
            }
            onLongClickListener = null
        }
    }

    fun setItemTouchHelper(itemTouchHelper: ItemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper
    }

    /**
     * This does not rebuild itemTouchHelper, which keeps the callback it was built with.
     */
    fun setItemTouchHelperCallback(itemTouchHelperCallback: ItemTouchHelperCallback) {
        this.itemTouchHelperCallback = itemTouchHelperCallback
    }

    protected fun setItemSwipeListener(itemSwipeListener: OnItemSwipeListener?) {
        this.itemSwipeListener = itemSwipeListener
    }

    protected fun setItemDragListener(itemDragListener: OnItemDragListener?) {
        this.itemDragListener = itemDragListener
    }

    protected fun setOnLongClickListener(onLongClickListener: View.OnLongClickListener?) {
        this.onLongClickListener = onLongClickListener
    }

    protected fun setOnTouchListener(onTouchListener: View.OnTouchListener?) {
        this.onTouchListener = onTouchListener
    }

    fun setSwipeEnabled(swipeEnabled: Boolean) {
        this.swipeEnabled = swipeEnabled
    }

    fun setDragViewId(dragViewId: Int) {
        this.dragViewId = dragViewId
    }

    /**
     * The listener holder's first result is the drag listener, and the second result is the swipe
     * listener.
     */
    override fun onFirstResult(listener: OnItemDragListener?) {
        itemDragListener = listener
    }

    override fun onSecondResult(listener: OnItemSwipeListener?) {
        itemSwipeListener = listener
    }

    fun attachToRecyclerView2(recyclerView: RecyclerView) {
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    fun getItemTouchHelper() : ItemTouchHelper = itemTouchHelper
    fun getItemTouchHelperCallback() : ItemTouchHelperCallback = itemTouchHelperCallback
    protected fun getItemSwipeListener() : OnItemSwipeListener? = itemSwipeListener
    protected fun getItemDragListener() : OnItemDragListener? = itemDragListener
    protected fun getOnLongClickListener() : View.OnLongClickListener? = onLongClickListener
    protected fun getOnTouchListener() : View.OnTouchListener? = onTouchListener
    fun getDragViewId() : Int = dragViewId
  protected  fun getItemPosition(viewHolder: ViewHolder): Int {
        // For example, adapterPosition 3 with one header gives data index 2. An unbound holder
        // reports NO_POSITION (-1), which gives a negative index.
        return viewHolder.adapterPosition - adapter.headerLayoutCount
    }

    open fun hasDragView(): Boolean {
        // Zero means no drag-handle view id has been set.
        return dragViewId != 0
    }

    fun initView(holder: BaseViewHolder) {
        // Both flags are read at bind time, so changing them only affects holders bound
        // afterwards.
        if (dragEnabled && hasDragView()) {
            val dragButton: View? = holder.itemView.findViewById(dragViewId)
            if (dragButton != null) {
                // The drag listeners read the holder back from this tag to start the drag.
                dragButton.setTag(R.id.view_holder_tag, holder)
                // A holder keeps the listener for the mode that was active when it was bound.
                if (isLongPressDragEnabled()) {
                    dragButton.setOnLongClickListener(getOnLongClickListener())
                } else {
                    dragButton.setOnTouchListener(getOnTouchListener())
                }
            }
        }
    }

    fun isDragEnabled() : Boolean = dragEnabled

    open fun isLongPressDragEnabled() : Boolean = longPressDragEnabled

    fun isSwipeEnabled() : Boolean = swipeEnabled

    companion object {
        private const val DEFAULT_DRAG_FLAG = 0
    }
}
