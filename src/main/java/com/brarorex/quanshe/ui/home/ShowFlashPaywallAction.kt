package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Shows the flash-open paywall. */
internal fun ShowFlashPaywallAction(showFlashPaywall: MutableState<Boolean>): () -> Unit =
        { showFlashPaywall.value = true }
