package app.adapter.observer

import c.x.b.t
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Shifts every position it forwards by adapter.v().
 */
class AdapterObserver(mAdapter: BaseQuickAdapter<*, *>) : t {

    private val adapter: BaseQuickAdapter<*, *> = mAdapter

    override fun a(positionStart: Int, itemCount: Int) {
        adapter.a(adapter.v() + positionStart, adapter.v() + itemCount)
    }

    override fun b(positionStart: Int, itemCount: Int) {
        adapter.c(adapter.v() + positionStart, itemCount)
    }

    /**
     * Only fromPosition is shifted by v(); toPosition is passed through unchanged.
     */
    override fun c(fromPosition: Int, toPosition: Int) {
        val emptyView = adapter.A()
        if (emptyView != null && emptyView.isUseEmpty() && adapter.a() == 0) {
            //列表已空时多移除一项
            adapter.d(adapter.v() + fromPosition, toPosition + 1)
        } else {
            adapter.d(adapter.v() + fromPosition, toPosition)
        }
    }

    override fun a(positionStart: Int, itemCount: Int, payload: Any?) {
        adapter.a(adapter.v() + positionStart, itemCount, payload)
    }

}
