/*
 * Binds one card to the undo callback as a no-argument action.
 */
package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

// 撤销对当前卡片的喜欢，按昵称回调
private class UndoAction(private val onUndo: (String) -> Unit, private val c: MatchCard) : () -> Unit {
    /**
     * A missing nick is passed on as an empty string.
     */
    override fun invoke() { onUndo(c.nick ?: "") }
}
