/*
 * Picking a channel stores its id and closes the dropdown.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

internal class SelectChannelClick(
    private val c: com.brarorex.quanshe.data.model.BountyChannel,
    private val channelId: MutableState<String>,
    private val expanded: MutableState<Boolean>,
) : () -> Unit { override fun invoke() {
    // A null id leaves an empty selection.
    channelId.value = c.id ?: ""
    expanded.value = false
} }
