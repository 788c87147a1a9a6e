/*
 * Stores a composable that draws the filled MoreVert icon, announced to accessibility services as
 * "更多" (more).
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.ui.theme.Mist

/**
 * The icon is sized to 14.dp and tinted Mist instead of taking Material3's default icon size and
 * the surrounding content color.
 */
@JvmField
val moreIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.MoreVert,
        contentDescription = "更多",
        modifier = Modifier.size(14.dp),
        tint = Mist
    )
}
