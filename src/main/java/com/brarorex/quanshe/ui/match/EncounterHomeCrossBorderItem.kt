/*
 * Wraps the cross-border section as a callable lazy-list item: the constructor captures the cards,
 * the viewer's city, the radar toggle, the viewer's radar axes and the open-user callback.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.RadarAxis

/** 跨境区块条目。 */
internal class EncounterHomeCrossBorderItem(
    private val cards: List<MatchCard>,
    private val myCity: String,
    private val radarOn: Boolean,
    private val myRadar: List<RadarAxis>,
    private val onOpenUser: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The LazyItemScope argument goes unused, and every captured value is passed through
        // unchanged.
        CrossBorderSection(cards, myCity, radarOn, myRadar, onOpenUser)
    }
}
