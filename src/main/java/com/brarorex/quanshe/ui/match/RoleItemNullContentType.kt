package com.brarorex.quanshe.ui.match

/** 角色列表 `items` 的默认 contentType：恒为 null。 */
object RoleItemNullContentType : Function1<String, Nothing?> {
  /**
   * Every role gets the same null type, so all role items share one reuse pool.
   */
  override fun invoke(it: String): Nothing? {
    return null
  }
}
