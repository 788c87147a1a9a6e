package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.ui.components.BrarorexCard
import com.brarorex.quanshe.ui.theme.BrarorexColors

/** 今日推荐：一次一张，附一句留言可喜欢，也可跳过；顶部提示有人喜欢你。 */
@Composable
internal fun MatchRecommendTab(
    cards: List<MatchCard>,
    quota: MatchQuota,
    isLoading: Boolean,
    busy: Boolean,
    myCity: String,
    onLike: (String, String) -> Unit,
    onPass: (String) -> Unit,
    onOpenDetail: (MatchCard) -> Unit,
    onOpenFriendRequests: () -> Unit,
    onOpenFriendRequest: (MatchCard) -> Unit,
) {
    if (isLoading && cards.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = BrarorexColors.Primary) }
        return
    }
    val card = cards.firstOrNull()
    var note by remember(card?.nick) { mutableStateOf("") }
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        if (myCity.isNotBlank()) {
            Text("当前城市：$myCity", style = MaterialTheme.typography.bodyLarge, color = BrarorexColors.TextSecondary)
        }
        if (card == null) {
            Text("今天的推荐看完了，明天再来。", style = MaterialTheme.typography.bodyLarge, color = BrarorexColors.Muted)
            TextButton(onClick = onOpenFriendRequests) { Text("看看谁喜欢我") }
            return@Column
        }
        BrarorexCard(padding = 14.dp) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    card.anon ?: card.nick ?: "匿名",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = BrarorexColors.PrimaryDark,
                    modifier = Modifier.weight(1f).clickable { onOpenDetail(card) },
                )
                RoleChip(card.branchName)
            }
            val loc = card.city?.takeIf { it.isNotBlank() } ?: card.province?.takeIf { it.isNotBlank() }
            if (loc != null) Text(loc, color = BrarorexColors.TextSecondary)
            card.about?.takeIf { it.isNotBlank() }?.let {
                Spacer(Modifier.height(6.dp)); Text(it, color = BrarorexColors.PrimaryDark)
            }
            card.hooks?.firstOrNull()?.let {
                Spacer(Modifier.height(4.dp)); Text(it, color = BrarorexColors.Muted)
            }
        }
        OutlinedTextField(
            value = note,
            onValueChange = { note = it.take(60) },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("附一句话（可不填）") },
            singleLine = true,
        )
        val left = quota.left
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            OutlinedButton(onClick = { onPass(card.nick ?: "") }, enabled = !busy) { Text("跳过") }
            Button(
                onClick = { onLike(card.nick ?: "", note) },
                enabled = !busy && (quota.member == true || left == null || left > 0),
            ) { Text("喜欢") }
        }
        if (quota.member != true && left != null && left <= 0) {
            Text("今天的喜欢用完了，别人喜欢你的照样可以回应。", color = BrarorexColors.Muted)
            TextButton(onClick = onOpenFriendRequests) { Text("看看谁喜欢我") }
        }
    }
}

/** 一组匹配名单（喜欢我的 / 我喜欢的 / 互相喜欢）：标题、提示、空态，点一行看详情。 */
@Composable
internal fun MatchListTab(
    title: String,
    hint: String,
    emptyHint: String,
    isLoading: Boolean,
    cards: List<MatchCard>,
    busy: Boolean,
    showLikeBack: Boolean = false,
    onLikeBack: (String) -> Unit = {},
    onOpen: (MatchCard) -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        Text(title, style = MaterialTheme.typography.titleMedium, color = BrarorexColors.PrimaryDark)
        Text(hint, style = MaterialTheme.typography.bodyLarge, color = BrarorexColors.TextSecondary)
        Spacer(Modifier.height(8.dp))
        when {
            isLoading && cards.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = BrarorexColors.Primary)
            }
            cards.isEmpty() -> Text(emptyHint, style = MaterialTheme.typography.bodyLarge, color = BrarorexColors.Muted)
            else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(cards.size, key = { i -> MatchCardKey(i, cards[i]) }) { i ->
                    val c = cards[i]
                    BrarorexCard(padding = 12.dp) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f).clickable { onOpen(c) }) {
                                Text(c.anon ?: c.nick ?: "匿名", color = BrarorexColors.PrimaryDark, fontWeight = FontWeight.SemiBold)
                                val loc = c.city?.takeIf { it.isNotBlank() } ?: c.province?.takeIf { it.isNotBlank() }
                                if (loc != null) Text(loc, color = BrarorexColors.TextSecondary)
                                c.note?.takeIf { it.isNotBlank() }?.let { Text("「$it」", color = BrarorexColors.Muted) }
                            }
                            if (showLikeBack) {
                                Button(onClick = { onLikeBack(c.nick ?: "") }, enabled = !busy) { Text("喜欢回去") }
                            }
                        }
                    }
                }
            }
        }
    }
}
