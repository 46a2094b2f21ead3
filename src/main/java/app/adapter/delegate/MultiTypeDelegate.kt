/*
 * Maps row types to layout resources: a subclass picks each row's type with getItemType, and
 * callers register a layout per type before calling getLayoutId.
 */
package app.adapter.delegate

import android.util.SparseIntArray
import androidx.annotation.LayoutRes

/**
 * MultiTypeAdapter 的类型代理：getItemType 决定每行的类型，registerItemType 为类型登记布局。
 */
abstract class MultiTypeDelegate<T> {

    private val layouts = SparseIntArray()

    abstract fun getItemType(data: List<T>, position: Int): Int

    fun registerItemType(type: Int, @LayoutRes layoutResId: Int): MultiTypeDelegate<T> {
        layouts.put(type, layoutResId)
        return this
    }

    /**
     * Throws IllegalStateException for a type that was never registered.
     */
    @LayoutRes
    fun getLayoutId(viewType: Int): Int {
        val layoutResId = layouts.get(viewType)
        // SparseIntArray.get returns 0 for a missing key, so 0 marks a type that was never
        // registered.
        check(layoutResId != 0) { "No layout registered for item type $viewType" }
        return layoutResId
    }
}
