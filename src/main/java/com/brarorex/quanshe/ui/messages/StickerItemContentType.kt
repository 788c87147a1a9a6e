/*
 * Reads items[index], so an invalid index throws, but the result is always null.
 */
package com.brarorex.quanshe.ui.messages

// 网格项 contentType：不区分类型，始终为 null
class StickerItemContentType(
    private val items: List<Pair<String, String>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]; return null
    }
}
