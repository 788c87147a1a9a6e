/*
 * Gives the key of the role at an index; out-of-range indexes throw.
 */
package com.brarorex.quanshe.ui.match

/**
 * 按下标取 [items] 中条目的 key。
 */
class RoleItemKeyProvider(private val key: (String) -> Any, private val items: List<String>) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any {
    return key(items[index])
  }
}
