package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.ui.theme.ThemeState
import com.brarorex.quanshe.ui.theme.divider
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.iceBlue
import com.brarorex.quanshe.ui.theme.mist
import com.brarorex.quanshe.ui.theme.surfaceDarker
import com.brarorex.quanshe.ui.theme.textPrimary
import com.brarorex.quanshe.ui.theme.textSecondary

// Swipe deck: empty, finished and card-with-action-buttons states.
@Composable
private fun DeckTab(
    list: List<MatchCard>, quota: MatchQuota?,
    onLike: (String) -> Unit, onPass: (String) -> Unit, onReload: () -> Unit,
    onOpenRank: () -> Unit,
) {
    // Plain remember with no key, so the position survives recomposition and is moved back to 0
    // only by the effect below. That effect runs after composition, so the first frame of a new
    // list can still see the old idx.
    var idx by remember { mutableIntStateOf(0) }
    // A new batch of cards starts again from the first one.
    LaunchedEffect(list) { idx = 0 }

    // Non-members whose limited daily likes are used up.
    val youQuotaLeft = quota?.left ?: 0
    // Exhausted only when all three hold: not a member (a null quota or null member flag counts as
    // non-member), no likes left, and a positive limit. For example member=false, left=0, limit=10
    // gives true, while limit=0 or a null quota gives false, so the deck stays fully usable.
    val quotaExhausted = quota?.member != true && youQuotaLeft <= 0 && (quota?.limit ?: 0) > 0

    // Checked before idx, so an empty list always shows EmptyDeck, never the finished screen.
    if (list.isEmpty()) { EmptyDeck(onReload); return }
    // Any idx past the end, including a stale one from a longer previous list, shows the finished
    // screen instead of indexing out of range.
    if (idx >= list.size) {
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("这批人看完了", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp))
            Text(
                if (quotaExhausted)
                    "今天的喜欢次数用完了，0 点刷新。也可以去看看谁喜欢你～"
                else
                    "再刷一批，说不定就遇上了",
                color = textSecondary, fontSize = 12.sp,
            )
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.Top) {
                Button(onClick = onReload) { Text("再刷一批") }
                // Only offered when the like quota is used up.
                if (quotaExhausted) {
                    Spacer(Modifier.width(10.dp))
                    OutlinedButton(onClick = onOpenRank, border = BorderStroke(1.dp, iceBlue)) {
                        Text("看看谁喜欢我", color = iceBlue)
                    }
                }
            }
        }
        return
    }

    // idx is in 0 until list.size here because both branches above return.
    val card = list[idx]
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Box(
            modifier = Modifier
                .weight(1f).fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 10.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Peek of the next card behind the current one.
            if (idx + 1 < list.size) {
                // Drawn only when another card follows. It is inset at the sides and top so its
                // edge shows behind the current card.
                Box(
                    modifier = Modifier.matchParentSize().padding(start = 8.dp, top = 10.dp, end = 8.dp)
                        .clip(RoundedCornerShape(18.dp))
                        .let { m ->
                            if (ThemeState.isLight) m.shadow(6.dp, RoundedCornerShape(18.dp), ambientColor = Color(0x0A000000), spotColor = Color(0x0D000000)).background(Color.White)
                            else m.background(surfaceDarker)
                        }
                )
            }
            // Liking is disabled while the quota is exhausted, but passing is not. Both actions
            // report nick, or "" when it is null, and then advance to the next card.
            SwipeCard(card,
                !quotaExhausted,
                { onLike(card.nick ?: ""); idx += 1 },
                { onPass(card.nick ?: ""); idx += 1 })
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Pass stays enabled whatever the quota.
            OutlinedButton(
                onClick = { onPass(card.nick ?: ""); idx += 1 },
                modifier = Modifier.size(64.dp),
                shape = CircleShape,
                border = BorderStroke(1.dp, if (ThemeState.isLight) Color(0xFFE4E4E4) else divider),
            ) { Text("✕", color = textSecondary, fontSize = 18.sp) }
            // Light theme uses a clickable Box, so the disabled look comes from the grey
            // background, border and tint chosen here, not from a Button's disabled colours.
            if (ThemeState.isLight) {
                Box(
                    modifier = Modifier
                        .size(72.dp)
                        .clip(CircleShape)
                        .background(
                            color = if (quotaExhausted) Color(0xFFF0F0F0) else gold.copy(alpha = 0.06f),
                        )
                        .border(
                            width = 1.4.dp,
                            color = if (quotaExhausted) Color(0xFFE4E4E4) else gold,
                            shape = CircleShape,
                        )
                        .clickable(enabled = !quotaExhausted) { onLike(card.nick ?: ""); idx += 1 },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Filled.Favorite,
                        contentDescription = "喜欢",
                        modifier = Modifier.size(28.dp),
                        tint = if (quotaExhausted) Color(0xFFBBBBBB) else gold,
                    )
                }
            } else {
                // Dark theme relies on the Button's own enabled flag for the disabled look.
                Button(
                    onClick = { onLike(card.nick ?: ""); idx += 1 },
                    modifier = Modifier.size(72.dp),
                    enabled = !quotaExhausted,
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(containerColor = iceBlue),
                ) {
                    Icon(
                        Icons.Filled.Favorite,
                        contentDescription = "喜欢",
                        modifier = Modifier.size(28.dp),
                    )
                }
            }
            // Skips the card without liking or passing.
            OutlinedButton(
                onClick = { idx += 1 },
                modifier = Modifier.size(64.dp),
                shape = CircleShape,
                border = BorderStroke(1.dp, if (ThemeState.isLight) Color(0xFFE4E4E4) else divider),
            ) { Text("💬", color = textSecondary, fontSize = 18.sp) }
        }
        // Tells the user that likes from others can still be answered without using the quota.
        if (quotaExhausted) {
            Text(
                "今日主动喜欢的次数用完了。别人喜欢你的话，在「喜欢我的」里照样可以回应，不扣次数。",
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 4.dp),
                color = mist, fontSize = 11.sp,
            )
        }
        Spacer(Modifier.height(8.dp))
    }
}
