/*
 * Renders the bounty at one list index as a horizontally padded card. A BountyHallCardClick built
 * for that bounty handles its taps.
 */
package com.brarorex.quanshe.ui.bounty

import android.content.Context

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brarorex.quanshe.data.model.Bounty

@Composable
internal fun LazyItemScope.BountyHallListItem(
    list: List<Bounty>,
    ctx: Context,
    onOpenDetail: (String) -> Unit,
    index: Int,
) {
    // index must be a valid position in list, or this lookup throws.
    val bounty = list[index]
    BountyCard(
        b = bounty,
        onClick = BountyHallCardClick(bounty, ctx, onOpenDetail),
        modifier = Modifier.padding(horizontal = 16.dp),
    )
}
