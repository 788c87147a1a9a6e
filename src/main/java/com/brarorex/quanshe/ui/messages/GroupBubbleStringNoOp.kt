package com.brarorex.quanshe.ui.messages

/** GroupBubble 内 Compose 匿名 lambda → 具名类（空操作）。 */
internal object GroupBubbleStringNoOp : (String) -> Unit {
    /**
     * Ignores the passed string, so calling it has no effect at all.
     */
    override fun invoke(value: String) {
    }
}
