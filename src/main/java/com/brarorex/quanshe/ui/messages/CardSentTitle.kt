/*
 * Shows a bold title in the primary text color saying that a card has been sent.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

internal object CardSentTitle {

    /**
     * It has no RowScope receiver, so it can be placed in any layout.
     */
    @Composable
    fun invoke() = Text(
        text = "已发出一张卡",
        color = textPrimary,
        fontWeight = FontWeight.Bold
    )
}
