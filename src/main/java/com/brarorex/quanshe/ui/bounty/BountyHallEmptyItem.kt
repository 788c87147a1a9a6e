/*
 * Picks a bilingual empty-list message according to the selected state filter.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.BountyHallEmptyItem(
    selState: MutableState<String>,
) {
    val onB = selState.value
    if (onB == "active") {
        BountyEmpty("此刻没有在履约的契约", "Nothing in progress")
    } else if (onB == "done") {
        BountyEmpty("还没有成交记录，做第一单的就是你", "No settled contracts yet")
    } else {
        // Any value other than active or done falls through to the silent-hall message.
        BountyEmpty("此刻无人挂榜", "The hall is silent")
    }
}
