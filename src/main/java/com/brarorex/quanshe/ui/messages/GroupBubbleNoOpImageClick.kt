package com.brarorex.quanshe.ui.messages

/** GroupBubble 内 Compose 匿名 lambda → 具名类（空操作）。 */
internal object GroupBubbleNoOpImageClick : () -> Unit {
    /**
     * Does nothing. As an object, all uses share this single instance.
     */
    override fun invoke() {
    }
}
