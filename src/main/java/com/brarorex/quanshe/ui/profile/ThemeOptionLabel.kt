/*
 * Text for one theme choice, drawn in IceBlue when sel is true and StText otherwise.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

@Composable
internal fun ThemeOptionLabel(sel: Boolean, label: String) {
    androidx.compose.material3.Text(
        text = label,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        color = if (sel) iceBlue else StText,
        fontSize = 12.sp,
    )
}
