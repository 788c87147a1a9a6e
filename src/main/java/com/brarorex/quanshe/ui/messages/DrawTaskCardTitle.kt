/*
 * Shows the bold, primary-colored heading for drawing one task card. Its styling matches
 * CardSentTitle and FinishCheckInTitle.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

internal object DrawTaskCardTitle {

    @Composable
    fun invoke() = Text(
        text = "任务卡 · 抽一张",
        color = textPrimary,
        fontWeight = FontWeight.Bold
    )
}
