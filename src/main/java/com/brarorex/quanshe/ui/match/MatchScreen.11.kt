package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.R
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.ui.common.EmptyState

@Composable
private fun MutualTab(
    list: List<MatchCard>,
    onOpenDm: (targetId: String) -> Unit,
    onOpenUser: (targetId: String) -> Unit
) {
    // An empty list shows only the hint and returns before any LazyColumn is built.
    if (list.isEmpty()) {
        EmptyHint("还没有互相喜欢的人", "互相喜欢之后会自动解除私聊限制，可以直接说话。")
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(14.dp)
    ) {
        // Keys come from the card id, not targetId, so row state follows each card when the list
        // changes; duplicate ids make LazyColumn throw.
        itemsIndexed(
            items = list,
            key = { _, mutual -> mutual.id }
        ) { _, mutual ->
            MatchProfileCard(
                p = mutual.profile,
                extra = "匹配度 ${mutual.score} · ${mutual.reason}",
                trailing = {
                    Pill(text = "互相喜欢", color = colorResource(R.color.accent), strong = true)
                },
                actions = {
                    TextButton(onClick = { onOpenUser(mutual.targetId) }) { Text("主页") }
                    ActionChip(text = "私聊", icon = Icons.Outlined.ChatBubbleOutline, primary = true, outline = QsColors.ColorOutline) {
                        // Chat and profile open by targetId, the other user, not the card's own
                        // id.
                        onOpenDm(mutual.targetId)
                    }
                }
            )
        }
    }
}

/**
 * Every empty hint here uses the same heart icon.
 */
@Composable
private fun EmptyHint(title: String, sub: String) {
    EmptyState(
        icon = Icons.Outlined.FavoriteBorder,
        title = title,
        subtitle = sub
    )
}
