/*
 * Draws one gift chip of the DM gate row by passing a one-gift list to DmGateItemsContent and
 * calling the resulting item content at index 0.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brarorex.quanshe.data.model.GiftItem

/** One gift chip of the DM gate gift row. */
@Composable
internal fun LazyItemScope.DmGateItemContent(g: GiftItem, pickedId: MutableState<String?>, danglingGid: MutableState<String?>) {
    // Keyed on the gift and both state holders, the chip lambda is rebuilt only when one of them
    // changes.
    val chip = remember(g, pickedId, danglingGid) { DmGateItemsContent(listOf(g), pickedId, danglingGid) }
    chip(this, 0)
}
