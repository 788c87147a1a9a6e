/*
 * Renders each group member as a tappable row in a lazy list, where a tap adds or removes that
 * member in a shared set of picked @-mentions and a picked row shows a check icon. The class is
 * itself a LazyListScope lambda, so it is passed wherever lazy list content is expected. Picks are
 * written back into atPicked, so the owner of that state sees the new set and recomposes.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

internal class GroupThreadViewLazyListContent(
    private val list: List<String>,
    private val atPicked: MutableState<Set<String>>,
    private val mine: String,
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        // Each name is its own item key, so the names in list must be unique, because a lazy list
        // rejects duplicate keys.
        p1.itemsIndexed(list, key = { _, u -> u }) { _, u ->
            val on = atPicked.value.contains(u)
            // Toggles this member in the set of picked @-mentions
            val onPick = remember(on, u) {
                { atPicked.value = if (on) atPicked.value - u else atPicked.value + u }
            }
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onPick)
                        .padding(horizontal = 0.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Weight 1 lets the name fill the row and pushes the check icon to the right edge.
                // When u equals mine, a suffix marks the current user's own entry.
                Text(
                    "@$u${if (u == mine) "（我）" else ""}",
                    modifier = Modifier.weight(1f),
                    color = textPrimary
                )
                // The icon appears only for picked members; for example, with {a} picked, tapping
                // b makes the set {a, b}, and b's check shows after recomposition.
                if (on) {
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = iceBlue
                    )
                }
            }
        }
    }
}
