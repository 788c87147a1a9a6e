/*
 * Stores a RowScope composable that renders the "看主页" (view profile page) label tinted with the
 * theme's IceBlue.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.IceBlue

@JvmField
val viewProfileLabel: @Composable RowScope.() -> Unit = {
    Text(text = "看主页", color = IceBlue)
}
