/*
 * Renders a post's like count as text inside a row, highlighting it while the viewer has liked the
 * post.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.brarorex.quanshe.data.model.DetailPost
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal class UserPostRowLikeCount(
    private val p: DetailPost,
) : @Composable (RowScope) -> Unit {
    @Composable
    override operator fun invoke(rowScope: RowScope) {
        Text(
            text = (p.likes ?: 0).toString(),
            color = if (p.liked == true) iceBlue else textSecondary,
        )
    }
}
