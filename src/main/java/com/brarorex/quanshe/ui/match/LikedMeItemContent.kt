/*
 * Renders one liked-me row in a lazy list. It reads the card at the index and wraps the three id
 * callbacks into no-argument actions bound to that card. A 10dp spacer follows each row.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brarorex.quanshe.data.model.MatchCard

class LikedMeItemContent(
    private val items: List<MatchCard>,
    private val onLike: (String) -> Unit,
    private val onPass: (String) -> Unit,
    private val onOpenUser: (String) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(i: Int) {
        // Throws if i is outside items, so the lazy list's item count must equal items.size.
        val c = items[i]
        LikedMeRow(
            card = c,
            onLike = LikeAction(onLike, c),
            onPass = PassAction(onPass, c),
            onOpenUser = OpenUserAction(onOpenUser, c)
        )
        Spacer(Modifier.height(10.dp))
    }
}
