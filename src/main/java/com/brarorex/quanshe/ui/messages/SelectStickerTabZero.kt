/*
 * A no-argument callback that writes 0 into the shared sticker tab state.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

// 切换到表情 tab 0
class SelectStickerTabZero(
    private val tab: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        tab.value = 0
    }
}
