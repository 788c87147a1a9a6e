/*
 * Produces a row-scoped composable that shows a 12sp label coloured by min.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

/**
 * Example: min 0 uses iceBlue; any other value, such as 30 or -1, uses the fixed colour literal.
 */
@Suppress("FunctionName")
internal fun groupMuteLabel(label: String, min: Int): @Composable RowScope.() -> Unit = {
        Text(
            label,
            color = if (min == 0) iceBlue else Color(0xFFFF7A7A),
            fontSize = 12.sp,
        )
    }
