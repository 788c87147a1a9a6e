/*
 * Supplies a button label for a Row: 稍后 (later) when forced is true, otherwise 取消 (cancel).
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class CancelOrLaterLabel(
    private val forced: Boolean,
) {
    @Composable
    fun RowScope.Label() {
        Text(if (forced) "稍后" else "取消")
    }
}
