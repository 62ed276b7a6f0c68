/*
 * Holds one replaceable BaseViewProvider, which starts as an ItemViewProvider and is exposed
 * statically to Java.
 */
package com.android.vcamera.internal

import kotlin.jvm.JvmStatic

internal object DelegateHolder {
    @JvmStatic
    var delegate: BaseViewProvider = ItemViewProvider()
        set(value) {
            field = value
        }

    @JvmStatic
    fun init() {}

}
