/*
 * Keys include tab.value, so index 3 with address a.png on tab 1 gives the key stk_1_3_a.png.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

// 网格项 key：由当前 tab、下标和表情地址组成
class StickerItemKey(
    private val tab: MutableState<Int>,
) : (Int, Pair<String, String>) -> Any {
    override fun invoke(index: Int, p: Pair<String, String>): Any =
        "stk_" + tab.value + "_" + index + "_" + p.first
}
