/*
 * Renders a bounty's media as one lazy-list row, passing 96 and 16dp horizontal padding to
 * BountyMediaRow.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.data.model.Bounty

/** mediaRow */
class BountyDetailMediaItem(
    private val bounty: Bounty
) {
    @Composable
    fun LazyItemScope.Content() {
        // bounty.media may be null and is passed on unchanged.
        BountyMediaRow(bounty.media, 96, Modifier.padding(horizontal = 16.dp))
    }
}
