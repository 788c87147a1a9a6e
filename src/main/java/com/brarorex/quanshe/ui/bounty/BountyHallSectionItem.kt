/*
 * Builds the list's header row. The row starts with a bilingual title chosen from the selected
 * state and ends with a control that depends on the shared loading flag. While loading is true, a
 * dim ellipsis takes the button's place, so no further load can be triggered from this header
 * until the flag clears. The button calls the same loader that BountyHallLoadAction wraps, with
 * identical arguments.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.data.model.BountyFeedResponse
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.bounty.loadBounty as BountyHallScreen_load
import com.brarorex.quanshe.ui.gleipnir.GleipnirSectionTitle
import com.brarorex.quanshe.ui.theme.DomGold as domGold
import com.brarorex.quanshe.ui.theme.DomSub as domSub

import kotlinx.coroutines.CoroutineScope

// Section header: title for the selected state, then a loading mark or a refresh button.
@Composable
internal fun LazyItemScope.BountyHallSectionItem(
    selState: MutableState<String>,
    loading: MutableState<Boolean>,
    scope: CoroutineScope,
    error: MutableState<String?>,
    selCat: MutableState<String>,
    selAmt: MutableState<String>,
    repo: AppRepository,
    selSort: MutableState<String>,
    feed: MutableState<BountyFeedResponse?>,
) {
    Row(
        Modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val onB = selState.value
        // Any state other than active or done falls back to the open-hall title and subtitle.
        val title = if (onB == "active") "正在履约" else if (onB == "done") "已经成交" else "挂榜大厅"
        val subtitle = if (onB == "active") "In Progress" else if (onB == "done") "Settled" else "Open Contracts"
        GleipnirSectionTitle(title, subtitle)
        // The weighted spacer takes all leftover width, which pushes the loading mark or button to
        // the end of the row.
        Spacer(Modifier.weight(1f))
        if (loading.value) {
            Text("…", color = domSub, fontSize = 12.sp, modifier = Modifier.padding(end = 16.dp))
        } else {
            IconButton(onClick = {
                BountyHallScreen_load(scope, loading, error, selCat, selAmt, repo, selSort, selState, feed)
            }) {
                Icon(Icons.Outlined.Refresh, "刷新", tint = domGold)
            }
        }
    }
}
