/*
 * Adapts the two-argument task callback into a no-argument click action that sends the bound
 * message with "done".
 */
package com.brarorex.quanshe.ui.messages

import com.brarorex.quanshe.data.model.DmMessage

/** DM 私任务卡片动作 lambda（完成）。 */
internal class ChatBubbleDoneAction(
    private val onTaskAction: (DmMessage, String) -> Unit,
    private val message: DmMessage,
) : () -> Unit {
    override fun invoke() = onTaskAction(message, "done")
}
