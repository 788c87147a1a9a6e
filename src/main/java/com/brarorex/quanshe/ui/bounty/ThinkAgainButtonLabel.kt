/*
 * Renders the fixed 再想想 caption in DomSub; the RowScope receiver limits calls to row content.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.brarorex.quanshe.ui.theme.DomSub

@Composable
fun RowScope.ThinkAgainButtonLabel() {
    Text(text = "再想想", color = DomSub)
}
