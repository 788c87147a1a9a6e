/*
 * Has the same back arrow and "返回" description as MessagesBackIcon, but as a separate object, so
 * either can change alone. Auto-mirroring reverses the arrow in right-to-left locales.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ThreadBackIcon {

    @Composable
    fun invoke() = Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "返回"
    )
}
