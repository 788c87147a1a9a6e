package com.brarorex.quanshe.ui.messages

/** 将 GrpRow 映射为 [grpRowKey] 的零捕获函数对象。 */
internal object GrpRowKeyMapper : (GrpRow) -> Any {
  /**
   * A single shared object, so the key function is the same instance everywhere.
   */
  override fun invoke(it: GrpRow): Any = grpRowKey(it)
}
