package com.brarorex.quanshe.ui.messages

// 群聊消息列表 item key：按下标取行再交给 key 函数。
internal class GroupThreadItemsKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException before key runs.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
