/*
 * Places the home swipe deck in a lazy list item and passes the cards and the like, pass and
 * open-user callbacks straight to SwipeDeckSection.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brarorex.quanshe.data.model.MatchCard

/** 首页滑卡区：打开信封时把所选卡片写入 openEnv。 */
internal class EncounterHomeSwipeItem(
    private val cards: List<MatchCard>,
    private val onOpenUser: (String) -> Unit,
    private val onLike: (String) -> Unit,
    private val onPass: (String) -> Unit,
    private val openEnv: MutableState<MatchCard?>,
) {
    @Composable
    fun LazyItemScope.invoke() {
        SwipeDeckSection(
            cards = cards,
            onOpenUser = onOpenUser,
            onLike = onLike,
            onPass = onPass,
            onOpenEnv = remember { { card: MatchCard -> openEnv.value = card } },
        )
    }
}
