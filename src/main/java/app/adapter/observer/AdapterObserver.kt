/*
 * Sends ListUpdateCallback events on to a BaseQuickAdapter, adding adapter.v() to every position
 * before notifying.
 */
package app.adapter.observer

import androidx.recyclerview.widget.ListUpdateCallback
import com.chad.library.adapter.base.BaseQuickAdapter

class AdapterObserver(mAdapter: BaseQuickAdapter<*, *>) : ListUpdateCallback {

    private val adapter: BaseQuickAdapter<*, *> = mAdapter

    /**
     * The second argument is a destination index, not a count, so it gets the same v() shift.
     */
    override fun onMoved(positionStart: Int, itemCount: Int) {
        adapter.notifyItemMoved(adapter.v() + positionStart, adapter.v() + itemCount)
    }

    override fun onInserted(positionStart: Int, itemCount: Int) {
        adapter.notifyItemRangeInserted(adapter.v() + positionStart, itemCount)
    }

    /**
     * Under ListUpdateCallback these arguments are position and count, whatever their names. When
     * A() is non-null, isUseEmpty() is true and a() is 0, one extra row is notified. For example,
     * position 0 and count 2 notify 3 rows starting at v().
     */
    override fun onRemoved(fromPosition: Int, toPosition: Int) {
        val emptyView = adapter.A()
        if (emptyView != null && emptyView.isUseEmpty() && adapter.a() == 0) {
            //列表已空时多移除一项
            adapter.notifyItemRangeRemoved(adapter.v() + fromPosition, toPosition + 1)
        } else {
            adapter.notifyItemRangeRemoved(adapter.v() + fromPosition, toPosition)
        }
    }

    override fun onChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        adapter.notifyItemRangeChanged(adapter.v() + positionStart, itemCount, payload)
    }

}
