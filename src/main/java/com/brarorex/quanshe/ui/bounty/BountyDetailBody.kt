/*
 * Shows a bounty's detail text as a padded, secondary-coloured paragraph in a lazy list item, with
 * a fixed placeholder when detail is null. A detail that is empty but not null is shown as it is,
 * so it gives a blank line instead of the placeholder.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.data.model.Bounty
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal class BountyDetailBody(private val cur: Bounty) {
    @Composable
    fun LazyItemScope.Content() {
        Text(
            text = cur.detail ?: "（无描述）",
            color = textSecondary,
            fontSize = 13.sp,
            lineHeight = 20.sp,
            modifier = Modifier.padding(
                horizontal = 16.dp,
                vertical = 0.dp,
            ),
        )
    }
}
