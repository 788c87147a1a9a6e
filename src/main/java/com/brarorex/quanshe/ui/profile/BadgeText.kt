/*
 * Draws the badge string in the accent colour at 10sp, padded 6dp left and right and 2dp top and
 * bottom; it sets no background of its own.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun BadgeText(badge: String, accent: Color) {
    Text(text = badge, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = accent, fontSize = 10.sp)
}
