/*
 * Draws the back arrow for the messages screen with a spoken "返回" description. The auto-mirrored
 * vector flips to point right in right-to-left layouts.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object MessagesBackIcon {

    @Composable
    fun invoke() = Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "返回"
    )
}
