/*
 * Renders one selectable price chip in a lazy list of media prices. The chip at an index is
 * highlighted when the shared mediaPrice state equals that item's value, and tapping it writes the
 * value back into mediaPrice. chipLabel turns each price into its label text.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * 媒体价格列表中的单个 chip，选中时写入 mediaPrice。
 */
class BountyMediaPriceChip(
    private val items: List<Int>,
    private val mediaPrice: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items' bounds, or the lookup throws.
        val p = items[index]
        // Selection is compared by value: with mediaPrice at 5, every chip whose price is 5 shows
        // as selected.
        val isSelected = mediaPrice.intValue == p
        // Keyed on p, so the click lambda is rebuilt only when the price in this slot changes.
        val onClick    = remember(p) { { mediaPrice.intValue = p } }
        FilterChip(
            selected = isSelected,
            onClick  = onClick,
            label    = { Text(chipLabel(p), fontSize = 12.sp) },
            colors   = FilterChipDefaults.filterChipColors(
                labelColor             = textSecondary,
                selectedContainerColor = gold.copy(alpha = 0.20f),
            ),
        )
    }
}

// 0 为免费档，其余显示「N 币」（同发布页的解锁价 chip）
internal fun chipLabel(p: Int): String = if (p == 0) "免费" else "$p 币"
