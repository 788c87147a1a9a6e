package com.brarorex.quanshe.ui.gifts

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Back arrow of the gift store's top bar.
internal object GiftStoreBackIcon : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(Icons.Filled.ArrowBack, contentDescription = null)
    }
}
