/*
 * Composable lambda that shows the domain title in the primary text color at 17sp.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

internal class DomainTitleText(private val d: DomainSummary?) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // When d is null, or its name is null, a fixed fallback title is shown instead.
        Text(d?.name ?: "领地", color = textPrimary, fontSize = 17.sp)
    }
}
