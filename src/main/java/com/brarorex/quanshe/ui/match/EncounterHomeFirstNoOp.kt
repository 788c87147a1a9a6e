package com.brarorex.quanshe.ui.match

/** 空的 `(String) -> Unit` 回调：什么都不做。 */
internal object EncounterHomeFirstNoOp : Function1<String, Unit> {
  /**
   * Ignores its argument; any string, even a blank one, leaves all state unchanged.
   */
  override fun invoke(it: String) { }
}
