package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

private class OpenUserAction(
    private val card: MatchCard,
    private val onOpenUser: (String) -> Unit,
) : () -> Unit {
    /**
     * A card with no nick is ignored, so onOpenUser never receives null.
     */
    override fun invoke() {
        card.nick?.let(onOpenUser)
    }
}
