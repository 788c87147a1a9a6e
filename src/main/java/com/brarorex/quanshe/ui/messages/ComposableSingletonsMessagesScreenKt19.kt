/*
 * Stores a RowScope composable that renders the "改公告" (edit announcement) label tinted with the
 * theme's IceBlue.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.IceBlue

@JvmField
val editAnnouncementLabel: @Composable RowScope.() -> Unit = {
    Text(text = "改公告", color = IceBlue)
}
