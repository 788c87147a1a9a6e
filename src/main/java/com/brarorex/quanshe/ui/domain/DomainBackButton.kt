package com.brarorex.quanshe.ui.domain

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

private class DomainBackButton(private val onBack: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Tapping calls onBack directly, with no confirmation or state change here.
        IconButton(onBack, content = ComposableSingletonsDomainScreen.lambda_10)
    }
}
