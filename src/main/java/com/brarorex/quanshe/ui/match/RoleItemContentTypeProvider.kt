/*
 * Turns an index into its role's contentType; the index must be within items.
 */
package com.brarorex.quanshe.ui.match

/** 按下标取 [items] 中条目的 contentType。 */
class RoleItemContentTypeProvider(private val contentType: (String) -> Any?, private val items: List<String>) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
