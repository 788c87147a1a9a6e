/*
 * Holds the daily-star list state and an open callback, so that a lazy list can draw the
 * daily-star section by invoking the instance.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DailyStarItem

/** 每日之星区块条目。 */
internal class EncounterHomeDailyStarItem(
    private val onOpen: (String) -> Unit,
    private val starsState: MutableState<List<DailyStarItem>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading starsState.value inside the composable means the item recomposes whenever the
        // star list is replaced.
        DailyStarSection(starsState.value, onOpen)
    }
}
