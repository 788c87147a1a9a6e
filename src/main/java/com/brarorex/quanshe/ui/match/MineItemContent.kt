/*
 * Renders one row of the liked list by its index in items, followed by a 10dp gap.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brarorex.quanshe.data.model.MatchCard

// 我喜欢的列表 items 的内容槽。
public class MineItemContent(
    private val items: List<MatchCard>,
    private val onUndo: (String) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        // i must lie within items, or the lookup throws.
        val c = items[i]
        // A card with no nick sends an empty string to onUndo, so the callback must accept that.
        MineRow(c) { onUndo(c.nick ?: "") }
        Spacer(Modifier.height(10.dp))
    }
}
