package com.brarorex.quanshe.ui.gifts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Shared slot lambdas of the DM gate dialog (not named ComposableSingletons$GiftDialogsKt: the
 * Compose compiler generates that class for GiftDialogs.kt).
 */
object ComposableSingletonsGiftDialogs {
    // 「任意礼物」chip label
    internal val `lambda-6`: @Composable () -> Unit = {
        Text("任意礼物", fontSize = 12.sp)
    }

    // Tile shown while the gate names a gift that is no longer in the catalogue.
    internal val lambda8: @Composable LazyItemScope.() -> Unit = {
        Text("原门槛礼物已下架", color = Color(0xFFFF8A8A), fontSize = 12.sp)
    }
}
