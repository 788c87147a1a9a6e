/*
 * Renders duration filter chips that write the tapped hour count into a shared MutableState, which
 * also marks the matching chip selected.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.appChipColors

/** 有效期时长 FilterChip 过滤行。 */
class ContractHoursChips(
    private val contractHoursState: MutableState<Int>,
) : (LazyListScope) -> Unit {
    override fun invoke(LazyRow: LazyListScope) {
        val hrs = listOf(24, 72, 168)
        // Each hour value is also its item key.
        LazyRow.items(
            count = hrs.size,
            key = { hrs[it] },
        ) { i ->
            val h = hrs[i]; val sel = contractHoursState.value == h
            FilterChip(
                selected = sel,
                onClick = remember(h) { { contractHoursState.value = h } },
                label = {
                    Text(
                        when (h) {
                            // Any value other than 24 or 72, here 168, falls through to the
                            // seven-day label.
                            24 -> "24 小时"
                            72 -> "3 天"
                            else -> "7 天"
                        },
                        fontSize = 12.sp,
                    )
                },
                colors = appChipColors(),
                border = null,
            )
        }
    }
}
