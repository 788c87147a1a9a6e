/*
 * Renders reward-tier filter chips from a fixed list; tapping one stores its value in the shared
 * MutableState, and the chip equal to that state is shown selected.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.appChipColors

/** 赏金档位 FilterChip 过滤行。 */
class ContractRewardChips(
    private val contractRewardState: MutableState<Int>,
) : (LazyListScope) -> Unit {
    override fun invoke(LazyRow: LazyListScope) {
        val rewards = listOf(10, 50, 100, 200)
        // Reward values are keys, so they must stay distinct.
        LazyRow.items(
            count = rewards.size,
            key = { rewards[it] },
        ) { i ->
            val r = rewards[i]; val sel = contractRewardState.value == r
            FilterChip(
                selected = sel,
                onClick = remember(r) { { contractRewardState.value = r } },
                label = { Text("$r", fontSize = 12.sp) },
                colors = appChipColors(),
                border = null,
            )
        }
    }
}
