/*
 * Draws a 14sp label with 16dp padding, colored gold only when idx equals 1 and TxColor for every
 * other index.
 */
package com.brarorex.quanshe.ui.media

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.ui.theme.Gold as gold

@Composable
internal fun PosterLabelContent(idx: Int, label: String) {
    Text(label, fontSize = 14.sp,
        color = if (idx == 1) gold else TxColor, modifier = Modifier.padding(16.dp))
}
