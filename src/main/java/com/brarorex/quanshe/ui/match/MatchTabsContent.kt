/*
 * Draws the five match tabs from shared state. The liked-me and mutual list sizes are read on each
 * recomposition and shown in their labels. Tapping a tab writes its index into the shared tab
 * state, which selects and recolors it.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

private class MatchTabsContent(
    private val likedMe: MutableState<List<MatchCard>>,
    private val mutual: MutableState<List<MatchCard>>,
    private val tab: MutableIntState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val likedCnt = likedMe.value.size
        val mutualCnt = mutual.value.size
        // A count appears only when it is above zero: with 3 liked-me cards the third label ends
        // in " (3)", and with none it has no suffix.
        val tabs = listOf(
            "邂逅" to 0, "推荐" to 1,
            "喜欢我的" + (if (likedCnt > 0) " ($likedCnt)" else "") to 2,
            "我喜欢的" to 3,
            "匹配" + (if (mutualCnt > 0) " ($mutualCnt)" else "") to 4
        )
        tabs.forEach { (label, i) ->
            val active = tab.intValue == i
            Tab(
                selected = active,
                onClick = remember(i) { { tab.intValue = i } },
                text = {
                    Text(
                        label,
                        color = if (tab.intValue == i) gold else textSecondary,
                        fontSize = 13.sp,
                    )
                }
            )
        }
    }

}
