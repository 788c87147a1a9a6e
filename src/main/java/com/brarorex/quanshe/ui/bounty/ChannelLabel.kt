/*
 * Renders a channel's label in the theme text colour, falling back from name to id to an empty
 * string.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.DomText as domText

internal class ChannelLabel(
    private val c: com.brarorex.quanshe.data.model.BountyChannel,
) { @Composable operator fun invoke() {
    Text(text = c.name ?: c.id ?: "", color = domText)
} }
