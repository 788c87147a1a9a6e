/*
 * Key lookup: fetches the elite at the index and lets the supplied function build the key from
 * both. An index outside items throws.
 */
package com.brarorex.quanshe.ui.gleipnir

import com.brarorex.quanshe.data.model.InnerElite

/** 按下标取条目，并用 [key] 生成列表项的 key。 */
class EliteItemKeyLambda(
    private val key: (Int, InnerElite) -> Any,
    private val items: List<InnerElite>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
