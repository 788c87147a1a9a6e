/*
 * Adds one lazy-list row per FollowItem, showing an avatar or initial, the anon name with an
 * optional nick, and a trailing action text. The class is itself a function over LazyListScope, so
 * the caller invokes it with a scope to emit the rows, and it keeps nothing beyond its constructor
 * values. Row taps go to onOpenUser with the item's anon, action taps go to onAction with the
 * whole item, and busyAnon swaps the action for a spinner on the matching row.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.FollowItem
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.fullUrl

internal class RelationListContent(
    private val followItems: List<FollowItem>,
    private val which: String,
    private val onOpenUser: (String) -> Unit,
    private val busyAnon: String?,
    private val onAction: (FollowItem) -> Unit
) : (LazyListScope) -> Unit {
    /**
     * 关注/粉丝列表的每一行：头像、名称，以及操作按钮或加载指示
     */
    override fun invoke(scope: LazyListScope) {
        // Keys are the anon when present, otherwise the index, so items with anon "a", null, "b"
        // get keys "a", 1, "b"; non-null anon values must be unique because lazy-list keys may not
        // repeat.
        scope.items(followItems.size, key = { index -> 
            followItems[index].anon ?: index
        }) { index ->
            val item = followItems[index]
            // Only the exact string "followers" counts as the follower list; any other value,
            // including a different case, gives the unfollow label.
            val isFollowers = which == "followers"
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { onOpenUser(item.anon ?: "") }
                    .padding(horizontal = 8.dp, vertical = 9.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.06f)),
                    contentAlignment = Alignment.Center
                ) {
                    // When fullUrl yields null or blank, the box falls back to the first character
                    // of anon, or "?" when anon is null.
                    val imageUrl = item.avatar.fullUrl()
                    if (!imageUrl.isNullOrBlank()) {
                        AsyncImage(
                            model = imageUrl,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        Text(
                            item.anon?.take(1) ?: "?",
                            color = gold,
                            fontSize = 15.sp
                        )
                    }
                }
                Spacer(Modifier.width(11.dp))
                // Weight 1 gives the text column all width left after the avatar and action, so
                // long names ellipsize instead of pushing the action off the row.
                Column(Modifier.weight(1f)) {
                    Text(
                        item.anon ?: "未知用户",
                        fontSize = 14.sp,
                        color = textPrimary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The nick line is skipped when it is blank or merely repeats the anon.
                    if (!item.nick.isNullOrBlank() && item.nick != item.anon) {
                        Text(
                            "@${item.nick}",
                            fontSize = 11.sp,
                            color = textSecondary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
                // Requiring busyAnon to be non-null keeps rows with a null anon from matching when
                // no action is pending; with busyAnon "a", only the row whose anon is "a" shows
                // the spinner.
                if (busyAnon != null && busyAnon == item.anon) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(14.dp),
                        color = gold,
                        strokeWidth = 2.dp
                    )
                } else {
                    // Only this text is clickable for the action, so tapping elsewhere on the row
                    // opens the user instead.
                    Text(
                        if (isFollowers) "删除粉丝" else "取消关注",
                        color = Color(0xFFD97A7A),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .padding(start = 6.dp)
                            .clickable { onAction(item) }
                    )
                }
            }
        }
    }
}
