/*
 * Collector for the thread screen's push stream. Each change replaces messages.value with a new
 * list instead of editing it in place, so Compose observers see every update.
 */
package com.brarorex.quanshe.ui.messages

// 处理推送：read/recall/flash_gone 更新本地消息状态，其余推送转成 DmMessage 追加到 messages（按 id 去重）
internal class ThreadViewPushCollector(
    private val peer: String,
    private val messages: androidx.compose.runtime.MutableState<List<com.brarorex.quanshe.data.model.DmMessage>>
) : kotlinx.coroutines.flow.FlowCollector<DmPush> {
    override suspend fun emit(p: DmPush) {
        // Any push with a non-blank kind passes regardless of sender, so read, recall and
        // flash_gone updates match by message id only. Kind-less pushes pass only when fromAnon or
        // fromNick equals peer.
        if (!p.kind.isNullOrBlank() || p.fromAnon == peer || p.fromNick == peer) {
        // A read push with a blank id changes nothing. A recall keeps the push's textOriginal,
        // else the message's current text.
        when (p.kind) {
            "read" -> if (!p.id.isNullOrBlank()) messages.value = messages.value.map { if (it.id == p.id) it.copy(seen = true) else it }
            "recall" -> messages.value = messages.value.map { if (it.id == p.id) it.copy(recalled = true, textOriginal = p.textOriginal ?: it.text) else it }
            "flash_gone" -> messages.value = messages.value.map { if (it.id == p.id) it.copy(type = "flash_gone", url = null) else it }
            else -> {
                // Pushes from another peer, or that do not convert to a message, are dropped.
                if (p.fromAnon != peer && p.fromNick != peer) return
                val m = p.toMessage() ?: return
                if (messages.value.none { it.id == m.id }) messages.value = messages.value + m
            }
        }
    }

}

}
