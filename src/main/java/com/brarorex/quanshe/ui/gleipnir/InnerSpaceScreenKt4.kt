/*
 * Supplies a muted "退下" ("step back") label as one stored lambda that can only be called within a
 * RowScope, such as a button's content.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal object InnerSpaceScreenKt4 {
    val invoke: @Composable (RowScope.() -> Unit) = @Composable {
            Text(
            "退下",
            color = textSecondary,
            )
    }
}
