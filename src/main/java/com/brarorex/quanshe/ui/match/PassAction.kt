package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

internal class PassAction(
    private val onPass: (String) -> Unit,
    private val c: MatchCard
) : () -> Unit {
    override fun invoke() {
        // Like LikeAction, a null nick reaches onPass as an empty string.
        onPass(c.nick ?: "")
    }
}
