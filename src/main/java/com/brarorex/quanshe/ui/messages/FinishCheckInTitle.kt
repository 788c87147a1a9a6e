/*
 * Renders the bold, primary-colored heading for completing a check-in, styled the same as
 * CardSentTitle and DrawTaskCardTitle.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

internal object FinishCheckInTitle {

    @Composable
    fun invoke() = Text(
        text = "完成打卡",
        color = textPrimary,
        fontWeight = FontWeight.Bold
    )
}
