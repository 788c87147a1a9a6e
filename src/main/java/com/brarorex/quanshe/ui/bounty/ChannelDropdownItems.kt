/*
 * Builds one dropdown menu item per bounty channel, in list order, each labelled by ChannelLabel.
 * Each item's click is a SelectChannelClick, which writes that channel's id into the shared
 * selection and closes the menu through the shared expanded flag.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

private class ChannelDropdownItems(
    private val channels: List<com.brarorex.quanshe.data.model.BountyChannel>,
    private val channelId: MutableState<String>,
    private val expanded: MutableState<Boolean>,
) { @Composable operator fun ColumnScope.invoke() {
    // An empty channel list produces a menu with no items.
    channels.forEach { c ->
        DropdownMenuItem(
            text = { ChannelLabel(c)() },
            // kept across recompositions while the channel stays the same
            onClick = remember(c) { SelectChannelClick(c, channelId, expanded) },
        )
    }
} }
