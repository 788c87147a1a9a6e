/*
 * Renders the fixed submit caption in DomGold; the RowScope receiver limits calls to row content.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.brarorex.quanshe.ui.theme.DomGold

@Composable
fun RowScope.SubmitButtonLabel() {
    Text(text = "提交申请", color = DomGold)
}
