/*
 * Gives the gift store's top bar title as a singleton object that is itself a composable function.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

// Top bar title of the gift store.
internal object GiftStoreTitle : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Bold-ish title in the primary text colour.
        Text("礼物商店", color = textPrimary, fontWeight = FontWeight.SemiBold)
    }
}
