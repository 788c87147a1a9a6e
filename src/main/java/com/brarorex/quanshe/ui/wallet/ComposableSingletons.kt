package com.brarorex.quanshe.ui.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * Each lambda is created once in this object and shared, so every recomposition receives the same
 * instance.
 */
// Not named ComposableSingletons$RedeemDialogKt: the Compose compiler generates that class for RedeemDialog.kt.
object ComposableSingletonsRedeemDialog {
    /**
     * Empty content: any RowScope slot given this draws nothing.
     */
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
    }

    internal val `lambda-2`: @Composable () -> Unit = {
    }

    internal val `lambda-3`: @Composable () -> Unit = {
    }
}

object `ComposableSingletons$ReputationDialogKt` {
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text(
            text = "关闭",
            color = textSecondary
        )
    }

    internal val `lambda-2`: @Composable () -> Unit = {
        Text(
            text = "信誉",
            color = textPrimary,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The RowScope receiver limits this to slots whose content runs inside a Row.
     */
    internal val `lambda-3`: @Composable RowScope.() -> Unit = {
        Text(
            text = "每日恢复",
            color = iceBlue,
            fontWeight = FontWeight.Bold
        )
    }

}
