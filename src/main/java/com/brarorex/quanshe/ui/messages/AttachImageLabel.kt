/*
 * Draws a small ice-blue image icon followed by a 13 sp "附图" caption, forming one compact
 * attach-image label inside a Row.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

internal object AttachImageLabel {

    @Composable
    fun RowScope.invoke() {
        // The icon has a null content description because the text beside it already names the
        // action for accessibility services.
        Icon(
            imageVector = Icons.Filled.Image,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = iceBlue
        )
        // This 4 dp horizontal gap keeps the icon and caption from touching. Row lays its children
        // side by side, so width is the spacing axis.
        Spacer(Modifier.width(4.dp))
        Text(
            text = "附图",
            color = iceBlue,
            fontSize = 13.sp
        )
    }
}
