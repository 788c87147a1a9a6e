package com.brarorex.quanshe.ui.messages

// 群聊消息列表 items 的默认 contentType：恒为 null。
internal object GroupThreadItemsNullKey : (Any?) -> Any? {
    /**
     * Returning null for every row puts all rows under one shared content type.
     */
    override fun invoke(it: Any?): Any? = null
}
