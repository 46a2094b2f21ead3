/*
 * Adapter whose layout and item type both come from a MultiTypeDelegate rather than one layout id,
 * which is why the base gets 0. setMultiTypeDelegate must be called before any view is created or
 * typed, or check throws IllegalStateException.
 */
package app.adapter

import android.view.ViewGroup
import app.adapter.delegate.MultiTypeDelegate
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class MultiTypeAdapter<T, VH : BaseViewHolder>(list: List<T>? = null) :
    BaseQuickAdapter<T, VH>(0, list) {

    private var mMultiTypeDelegate: MultiTypeDelegate<T>? = null

    fun getMultiTypeDelegate(): MultiTypeDelegate<T>? = mMultiTypeDelegate

    fun setMultiTypeDelegate(multiTypeDelegate: MultiTypeDelegate<T>) {
        mMultiTypeDelegate = multiTypeDelegate
    }

    /**
     * The holder is built by c with the delegate's layout id for this viewType.
     */
    override fun d(parent: ViewGroup, viewType: Int): VH {
        val multiTypeDelegate = getMultiTypeDelegate()
        check(multiTypeDelegate != null) { "Please use setMultiTypeDelegate first!" }
        return c(parent, multiTypeDelegate.getLayoutId(viewType))
    }

    /**
     * The delegate gets j() and the raw position to choose the type.
     */
    override fun g(position: Int): Int {
        val multiTypeDelegate = getMultiTypeDelegate()
        check(multiTypeDelegate != null) { "Please use setMultiTypeDelegate first!" }
        return multiTypeDelegate.getItemType(j(), position)
    }
}
