/*
 * Row contentType for the @ picker: any in-range row gives the same null type.
 */
package com.brarorex.quanshe.ui.messages

// @ 选择列表默认 contentType：取行（校验下标）后恒为 null。
internal class GroupAtItemsContentType(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]; return null
    }
}
