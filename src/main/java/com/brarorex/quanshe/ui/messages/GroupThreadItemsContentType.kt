/*
 * Adapts a row-based contentType function to the index-based form that lazy list items take.
 */
package com.brarorex.quanshe.ui.messages

// 群聊消息列表 item contentType：按下标取行再交给 contentType 函数。
internal class GroupThreadItemsContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
