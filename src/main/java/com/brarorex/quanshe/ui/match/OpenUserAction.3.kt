package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

internal class OpenUserAction(
    private val onOpenUser: (String) -> Unit,
    private val c: MatchCard
) : () -> Unit {
    override fun invoke() {
        // Uses anon, not nick; a null anon becomes an empty string.
        onOpenUser(c.anon ?: "")
    }
}
