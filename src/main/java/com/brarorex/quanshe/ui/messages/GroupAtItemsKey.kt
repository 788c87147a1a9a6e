package com.brarorex.quanshe.ui.messages

// @ 选择列表 item key：按下标和成员交给 key 函数。
internal class GroupAtItemsKey(private val key: (Int, Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * The key function receives both index and member, matching GroupAtKey's signature.
     */
    override fun invoke(index: Int): Any? = key(index, items[index])
}
