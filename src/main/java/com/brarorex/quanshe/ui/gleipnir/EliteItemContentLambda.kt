/*
 * Content-type lookup that gives no type for any item. The index must lie within items, or the
 * read throws.
 */
package com.brarorex.quanshe.ui.gleipnir

import com.brarorex.quanshe.data.model.InnerElite

/** 列表项的 contentType：访问对应条目，始终返回 null。 */
class EliteItemContentLambda(
    private val items: List<InnerElite>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
