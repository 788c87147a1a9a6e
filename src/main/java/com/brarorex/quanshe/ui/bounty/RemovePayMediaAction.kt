/*
 * Removes the entry at a fixed index from the media list state, and an out-of-range index leaves
 * the list unchanged.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

private class RemovePayMediaAction(
    private val payMedia: MutableState<List<Map<String, String>>>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        payMedia.value = payMedia.value.filterIndexed { i, _ -> i != index }
    }
}
