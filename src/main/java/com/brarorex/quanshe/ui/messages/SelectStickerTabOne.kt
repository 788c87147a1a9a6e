/*
 * A no-argument callback that writes 1 into the shared sticker tab state.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

// 切换到表情 tab 1
class SelectStickerTabOne(
    private val tab: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        tab.value = 1
    }
}
