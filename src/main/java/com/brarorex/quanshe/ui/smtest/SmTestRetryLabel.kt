/*
 * Row content for a retry control: an 18dp refresh icon, a 4dp gap, then the "重测" text, with the
 * icon and text both tinted Sacc.
 */
package com.brarorex.quanshe.ui.smtest

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object SmTestRetryLabel {
    @Composable
    operator fun RowScope.invoke() {
        Icon(Icons.Filled.Refresh, "重测", Modifier.size(18.dp), tint = Sacc)
        Spacer(Modifier.width(4.dp))
        Text(text = "重测", color = Sacc)
    }
}
