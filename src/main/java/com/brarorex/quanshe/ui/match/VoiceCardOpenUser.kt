/*
 * Callable that opens a voice card's owner, using the card's nickname as the key.
 */
package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.VoiceCard

/** 按昵称打开名片主人。 */
internal class VoiceCardOpenUser(
    private val card: VoiceCard,
    private val onOpenUser: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // A null or blank nickname makes the call do nothing.
        card.nick?.takeIf { it.isNotBlank() }?.let { onOpenUser(it) }
    }
}
