/*
 * Composable label for the member tab, whose colour follows the shared walletTab state and so
 * changes with no other input.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.ui.theme.Gold
import com.brarorex.quanshe.ui.theme.IceBlue

internal class WalletMemberTabLabel(private val walletTab: MutableState<Int>) {
    // Highlighted in gold while the member tab (1) is selected
    @Composable
    operator fun RowScope.invoke() {
        // The colour is read from walletTab.value during composition, so a write such as
        // WalletSelectMemberTab setting 1 recomposes the label in Gold, while any other value,
        // such as 0, gives IceBlue.
        Text(
            text = "\u4f1a\u5458",
            color = if (walletTab.value == 1) Gold else IceBlue,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
