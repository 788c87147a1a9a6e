package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.BountyFeedResponse

/**
 * StarDust header item. Reads `feed.rechargeLeft` + `feed.breakCount`,
 * falling back to 0 when the feed or a value is missing.
 */
@Composable
internal fun BountyHallStarDustContent(
    onOpenWallet: () -> Unit,
    onOpenMine: () -> Unit,
    feed: MutableState<BountyFeedResponse?>,
): @Composable LazyItemScope.() -> Unit = {
    val rechargeLeft = feed.value?.rechargeLeft ?: 0
    val breakCount = feed.value?.breakCount ?: 0
    StarDustPanel(
        rechargeLeft = rechargeLeft,
        breaks = breakCount,
        onRecharge = onOpenWallet,
        onOpenMine = onOpenMine,
    )
}
