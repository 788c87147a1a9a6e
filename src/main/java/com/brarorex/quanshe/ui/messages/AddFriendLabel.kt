/*
 * Draws the fixed add-friend caption in the theme's ice-blue color.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

internal object AddFriendLabel {

    /**
     * The RowScope receiver means this can only be called inside a Row's content lambda.
     */
    @Composable
    fun RowScope.invoke() = Text(
        text = "加好友",
        color = iceBlue
    )
}
