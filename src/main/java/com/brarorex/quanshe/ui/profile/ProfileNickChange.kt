/*
 * Nickname text-change callback: it keeps only the first 12 characters, so a 15-character entry
 * becomes 12, and it clears any nickname error being shown.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class ProfileNickChange(
    private val draftNick: MutableState<String>,
    private val nickErr: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        draftNick.value = it.take(12)
        nickErr.value = null
    }
}
