package com.brarorex.quanshe.ui.messages

import com.brarorex.quanshe.data.model.DmMessage

/** ChatBubble 内 Compose 匿名 lambda → 具名类（空操作，忽略两个参数）。 */
internal object ChatBubbleNoOpTaskAction : (DmMessage, String) -> Unit {
    /**
     * Ignores both the message and the action string, so calling it changes nothing.
     */
    override fun invoke(message: DmMessage, action: String) {
    }
}
