package com.chad.library.adapter.base.provider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.android.vcamera.internal.ViewFactory
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

/**
 * 子布局
 * Abstract base class for a provider responsible for binding data of a particular type to views within a `BaseViewHolder`.
 * A `BaseItemProvider` handles operations such as data binding, view creation, and event listening (e.g., clicks, long clicks).
 * Subclasses must implement [k] to define the item's layout.
 *
 * @param T The type of data this provider is responsible for.
 */
abstract class BaseItemProvider<T> {
    /** The context used by this provider.  */
    lateinit var context: Context

    /**
     * The adapter is held weakly so the provider never keeps it alive. It may be collected while
     * the provider lives on.
     */
    private var b: WeakReference<BaseProviderMultiAdapter<T>>? = null

    /** Returns the attached adapter, or null if it is gone or was never set. */
    open fun e(): BaseProviderMultiAdapter<T>? {
        // Returns null both before u() is called and after the adapter has been collected, so
        // callers must check.
        return b?.get()
    }

    /** Attaches the adapter through a weak reference. */
    fun u(adapter: BaseProviderMultiAdapter<T>) {
        // Replaces any earlier adapter, so a provider refers to one adapter at a time.
        b = WeakReference(adapter)
    }

    /**
     * Specifies the layout resource ID for this item.
     */
    @LayoutRes
    abstract fun k(): Int

    /**
     * Created on first use without locking (NONE), so registration and reads belong on a single
     * thread.
     */
    private val clickViewIds by lazy(LazyThreadSafetyMode.NONE) {
        ArrayList<Int>()
    }
    private val longClickViewIds by lazy(LazyThreadSafetyMode.NONE) {
        ArrayList<Int>()
    }

    /**
     * Appends in call order and keeps duplicates, so an id passed twice appears twice in f().
     */
    fun a(@IdRes vararg ids: Int) {
        ids.forEach {
            clickViewIds.add(it)
        }
    }

    /**
     * Follows the same rules as a(), for the long-click list read by g().
     */
    fun b(@IdRes vararg ids: Int) {
        ids.forEach {
            longClickViewIds.add(it)
        }
    }

    /**
     * The type of the item.
     */
    abstract fun j(): Int

    /**
     * Create the ViewHolder.
     * @param parent  The ViewGroup into which the new View will be added
     *                after it is bound to an adapter position.
     * @param viewType The view type of the new View.
     */
    open fun p(parent: ViewGroup, viewType: Int):  BaseViewHolder {
        // viewType is not used here; every holder inflates the one layout from k().
        return BaseViewHolder(ViewFactory.inflate(parent, k()))
    }

    /**
     * Bind data to the subitem view.
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    abstract fun c(helper: BaseViewHolder, item: T)

    /**
     * Convert the subitem view bound to the payload.
     * @param helper   A fully initialized helper.
     * @param item     The item that needs to be displayed.
     * @param payloads payload info.
     */
    open fun d(helper: BaseViewHolder, item: T, payloads:List<Any>) {
    }

    /**
     * After the ViewHolder created, you can do something for the View.
     * @param viewHolder The ViewHolder just created
     * @param viewType   The view type of the ViewHolder.
     */
    open fun t(viewHolder: BaseViewHolder, viewType: Int) {
    }

    open fun r(holder: BaseViewHolder) {
    }

    open fun s(holder: BaseViewHolder) {
    }

    /**
     * The click event of the View with ID clickViewIds, you need to add the View that needs the click event when creating a ViewHolder.
     * @param helper   A fully initialized helper.
     * @param view     The subitem view that clicked.
     * @param item     The data of a certain item.
     *
     * @param position position of current item
     */
    open fun m(helper: BaseViewHolder, view: View, item: T, position: Int) {
    }

    /**
     * The long press event where the View has the ID longClickViewIds and requires a View that can be long-pressed.
     * @param helper   A fully initialized helper.
     * @param view     The subitem view that clicked.
     * @param item     The data of a certain item.
     *
     * @param position position of current item
     */
    open fun n(
        helper: BaseViewHolder,
        view: View,
        item: T,
        position: Int
    ): Boolean {
        // Returning false leaves the child view's long press unconsumed.
        return false
    }

    /**
     * Called back when the BaseViewHolder of this layout is clicked.
     * @param helper fully initialized helper.
     * @param view   The view that clicked.
     * @param item   The data of a certain item.
     * @param position position of current item
     */
    open fun o(helper: BaseViewHolder, view: View, item: T, position: Int) {
    }

    /**
     * The long press event causes the entire item's BaseViewHolder to be long-pressed.
     * @param helper fully initialized helper.
     * @param view   The view that was long-pressed.
     * @param item   The data of a certain item.
     * @param position position of current item
     */
    open fun q(helper: BaseViewHolder, view: View, item: T, position: Int): Boolean {
        // Returning false leaves the whole-item long press unconsumed.
        return false
    }

    /** Get all the ID of the subView that must be clicked.  */
    fun f(): ArrayList<Int> {
        // Returns the live list, not a copy, so changes made by the caller alter the registered
        // ids.
        return clickViewIds
    }

    /** Get all the IDs of the subView that must be long pressed.  */
    fun g(): ArrayList<Int> {
        return longClickViewIds
    }

}
