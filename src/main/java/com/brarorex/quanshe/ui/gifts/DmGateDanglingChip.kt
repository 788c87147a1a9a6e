/*
 * Draws a filter chip that is selected only while both pickedId and danglingGid are null, and
 * clicking it clears both. DmGateRowItemContent remembers one chip per pair of state objects and
 * calls it with its own LazyItemScope, so the same chip and click lambda are reused across
 * recompositions.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

private class DmGateDanglingChip(private val pickedId: MutableState<String?>, private val danglingGid: MutableState<String?>) : @Composable (androidx.compose.foundation.lazy.LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        androidx.compose.material3.FilterChip(
            selected = pickedId.value == null && danglingGid.value == null,
            onClick = remember {
                {
                    // Clearing both values makes this chip's own selected condition true on the
                    // next recomposition.
                    pickedId.value = null
                    danglingGid.value = null
                }
            },
            label = ComposableSingletonsGiftDialogs.`lambda-6`,
        )
    }
}

/** Leading tile of the DM gate gift row: the "any gift" chip. */
@Composable
internal fun LazyItemScope.DmGateRowItemContent(pickedId: MutableState<String?>, danglingGid: MutableState<String?>) {
    val chip = remember(pickedId, danglingGid) { DmGateDanglingChip(pickedId, danglingGid) }
    chip(this)
}
