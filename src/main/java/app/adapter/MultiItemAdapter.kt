/*
 * Adapter base whose layout from construction is passed to f under view type -99, with an optional
 * header layout under -100. Rows of type -99 go to the subclass's convert, or to convertPayloads
 * for partial updates, with the item taken from h at position minus v(). All other types fall
 * through to the base class.
 */
package app.adapter

import androidx.annotation.LayoutRes
import app.adapter.entity.ItemEntity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class MultiItemAdapter<T : ItemEntity, VH : BaseViewHolder> @JvmOverloads constructor(
    @LayoutRes private val layoutResId: Int, data: List<T>? = null
) : BaseMultiItemQuickAdapter<T, VH>(data) {

    /**
     * The init block runs before this body, so f receives -99 and the main layout before it
     * receives -100 and the header layout.
     */
    constructor(
        @LayoutRes layoutResId: Int,
        @LayoutRes headerLayoutResId: Int,
        data: List<T>? = null
    ) : this(layoutResId, data) {
        setHeaderLayout(headerLayoutResId)
    }

    init {
        f(-99, layoutResId)
    }

    fun setHeaderLayout(@LayoutRes headerLayoutResId: Int) {
        f(-100, headerLayoutResId)
    }

    /**
     * An empty payload list means a full rebind, so it goes through b, and convertPayloads is
     * never called with nothing to apply.
     */
    override fun a(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            b(holder, position)
            return
        }
        if (holder.itemViewType == -99) {
            convertPayloads(holder, h(position - v()) as T, payloads)
        } else {
            super.a(holder, position, payloads)
        }
    }

    override fun b(holder: VH, position: Int) {
        if (holder.itemViewType == -99) {
            // The cast to T is unchecked; the value h returns must match the adapter's element
            // type.
            convert(holder, h(position - v()) as T)
        } else {
            super.b(holder, position)
        }
    }

    override fun j(itemViewType: Int): Boolean {
        return super.j(itemViewType) || itemViewType == -99
    }

    open fun convertPayloads(helper: VH, item: T, payloads: MutableList<Any>) {}

    abstract fun convert(helper: VH, item: T)
}
