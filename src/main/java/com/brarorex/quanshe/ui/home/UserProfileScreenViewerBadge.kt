/*
 * Shows a small status label for a user's domain, taking its text and colour from whether the
 * viewer can enter it.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal class UserProfileScreenViewerBadge(
    private val canEnter: Boolean,
    private val hasDomain: Boolean,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // For example, canEnter false and hasDomain true gives the invite-code label, and both
        // false gives the not-opened label.
        val label = if (canEnter) "进入 ›" else if (hasDomain) "需邀请码" else "未开通"
        // Only an enterable domain is gold, and the other two states share the secondary colour.
        val col = if (canEnter) gold else textSecondary
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 11.dp, vertical = 5.dp),
            color = col,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
