/*
 * Builds the item list of a ranking LazyColumn from shared mutable state, switching between a
 * charm board and a wealth board. An instance is passed as the LazyColumn content; each invoke
 * reads the current state values and emits a header, board-specific items, then either a
 * placeholder or one row per entry plus a footer. Row clicks go to onOpenUser through remembered
 * handlers.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.RankMeResponse
import com.brarorex.quanshe.data.model.RankRow
import com.brarorex.quanshe.data.model.RankWealthMeResponse
import com.brarorex.quanshe.data.model.WealthRow
import com.brarorex.quanshe.ui.theme.Mist as mist

/**
 * Holds state holders rather than snapshots, so each invoke sees the values most recently written
 * into them.
 */
internal class RankScreenLazyListContent(
    private val board: MutableState<String>,
    private val meInfo: MutableState<RankMeResponse?>,
    private val period: MutableState<String>,
    private val thin: MutableState<Boolean>,
    private val rows: MutableState<List<RankRow>>,
    private val onOpenUser: (String) -> Unit,
    private val total: MutableIntState,
    private val wealthMe: MutableState<RankWealthMeResponse?>,
    private val wealthRows: MutableState<List<WealthRow>>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(`$this$LazyColumn`: LazyListScope) {
        `$this$LazyColumn`.item { `RankScreen$lambda$20$lambda$1`(board = board) }
        // Any board value other than exactly "charm" falls through to the wealth branch.
        val showCharm = board.value == "charm"
        if (showCharm) {
            `$this$LazyColumn`.item { `RankScreen$lambda$20$lambda$2`(meInfo = meInfo, period = period) }
            `$this$LazyColumn`.item { `RankScreen$lambda$20$lambda$3`(period = period) }
            // thin only adds an extra item; it does not change which rows are shown.
            if (thin.value) {
                `$this$LazyColumn`.item { `RankScreen$lambda$20$lambda$4`(period = period) }
            }
            // An empty list yields a single placeholder item and no footer, so the total line
            // appears only when rows exist.
            if (rows.value.isEmpty()) {
                `$this$LazyColumn`.item { `RankScreen$lambda$20$lambda$5`() }
            } else {
                val list = rows.value
                // The index is part of every key, so keys stay unique even when rows share a uid
                // or lack one; index 3 with null uid and anon "a9" gives "rank_3_a9", and with
                // both null gives "rank_3_3".
                `$this$LazyColumn`.items(
                    count = list.size,
                    key = { idx: Int ->
                        val r = list[idx]
                        "rank_" + idx + "_" + (r.uid ?: r.anon ?: idx.toString())
                    },
                    contentType = { idx: Int ->
                        list[idx]
                        null
                    },
                ) { idx: Int ->
                    val r = list[idx]
                    // Keyed on the callback and the row, so the handler is rebuilt only when
                    // either changes.
                    val click =
                        remember(onOpenUser, r) { `RankScreen$lambda$20$lambda$9$lambda$8`(onOpenUser = onOpenUser, r = r) }
                    RankRowView(row = r, onClick = click)
                    Spacer(Modifier.height(height = 8.dp))
                }
                `$this$LazyColumn`.item {
                    Spacer(Modifier.height(height = 6.dp))
                    // The count comes from total, a separate state from rows, so it need not equal
                    // list.size.
                    Text(
                        text = "共 " + total.intValue + " 人上榜 · 魅力值 = 别人给你的认可",
                        modifier = Modifier.padding(vertical = 8.dp),
                        color = mist,
                        fontSize = 11.sp,
                    )
                }
            }
        } else {
            // The personal card comes first even when wealthMe is null, since the value is passed
            // on as is.
            `$this$LazyColumn`.item {
                WealthMeCard(wealthMe.value)
                Spacer(Modifier.height(height = 14.dp))
            }
            if (thin.value) {
                `$this$LazyColumn`.item { `RankScreen$lambda$20$lambda$12`() }
            }
            if (wealthRows.value.isEmpty()) {
                `$this$LazyColumn`.item { `RankScreen$lambda$20$lambda$13`() }
            } else {
                val list = wealthRows.value
                // Wealth keys fall back from nick to anon to the index, and the "wrank_" prefix
                // keeps them apart from charm keys; index 0 with nick "Li" gives "wrank_0_Li".
                `$this$LazyColumn`.items(
                    count = list.size,
                    key = { idx: Int -> "wrank_" + idx + "_" + (list[idx].nick ?: list[idx].anon ?: idx) },
                    contentType = { idx: Int ->
                        list[idx]
                        null
                    },
                ) { idx: Int ->
                    val w = list[idx]
                    val click =
                        remember(onOpenUser, w) { `RankScreen$lambda$20$lambda$17$lambda$16`(onOpenUser = onOpenUser, w = w) }
                    WealthRowView(row = w, onClick = click)
                    Spacer(Modifier.height(height = 8.dp))
                }
                // Like the charm footer, this is added only when wealthRows is non-empty.
                `$this$LazyColumn`.item { `RankScreen$lambda$20$lambda$18`(total = total) }
            }
        }
    }
}
