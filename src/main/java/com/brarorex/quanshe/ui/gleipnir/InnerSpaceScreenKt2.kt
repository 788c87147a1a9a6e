/*
 * Supplies the text "密令正文……" in textSecondary at half alpha, so it draws fainter than ordinary
 * secondary text. It needs no receiver scope.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal object InnerSpaceScreenKt2 {
    val invoke: @Composable (() -> Unit) = @Composable {
            Text(
            "密令正文……",
            color = textSecondary.copy(alpha = 0.5f),
            )
    }
}
