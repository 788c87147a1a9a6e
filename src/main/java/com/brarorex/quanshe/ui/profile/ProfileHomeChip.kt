/*
 * Composable chip content that draws the label in semibold text with fixed padding. It uses the
 * theme's primary text color when selected and the secondary color otherwise.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * sel changes only the text color; padding and weight stay the same either way.
 */
class ProfileHomeChip(
    private val label: String,
    private val sel: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            label,
            modifier =
                Modifier
                    .padding(horizontal = 24.dp, vertical = 9.dp),
            color = if (sel) textPrimary else textSecondary,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
