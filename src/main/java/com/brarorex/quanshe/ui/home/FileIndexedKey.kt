/*
 * Turns an index into a key by passing it and items[i] to key.
 */
package com.brarorex.quanshe.ui.home

/** 附件列表的带索引 key 处理函数 */
class FileIndexedKey(private val key: (Int, Map<String, String>) -> Any, private val items: List<Map<String, String>>) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
