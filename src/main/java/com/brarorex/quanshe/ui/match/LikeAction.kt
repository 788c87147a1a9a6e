package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

internal class LikeAction(
    private val onLike: (String) -> Unit,
    private val c: MatchCard
) : () -> Unit {
    override fun invoke() {
        // A null nick is passed on as an empty string.
        onLike(c.nick ?: "")
    }
}
