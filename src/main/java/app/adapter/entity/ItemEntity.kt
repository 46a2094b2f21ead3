package app.adapter.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 多类型列表的数据项：itemType 选出行布局。默认 -99，即 MultiItemAdapter 交给 convert 的行。
 */
open class ItemEntity(private val type: Int = -99) : MultiItemEntity {

    override fun getItemType(): Int = type
}
