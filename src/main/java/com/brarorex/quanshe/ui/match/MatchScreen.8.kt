package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.mist
import com.brarorex.quanshe.ui.theme.textPrimary
import com.brarorex.quanshe.ui.theme.textSecondary

@Composable
private fun RoleChip(role: String?) {
    // A null, empty or whitespace-only role falls back to the placeholder label.
    val roleText = when {
        role.isNullOrBlank() -> "未测试"
        else -> role
    }
    // Uses the same blank check as the label, so the "untested" chip is always mist and a real
    // role is always gold. The background is the same hue at 16% alpha.
    val roleColor = if (role.isNullOrBlank()) mist else gold
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(roleColor.copy(alpha = 0.16f))
            .padding(horizontal = 7.dp, vertical = 2.dp)
    ) {
        Text(
            text = roleText,
            color = roleColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
private fun EmptyDeck(onReload: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text("今天暂时没有新面孔", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        Text(
            "符合条件的人都被你看过了，或者还没人填够档案。\n填得越详细，越容易被推给别人。",
            color = textSecondary,
            fontSize = 12.sp
        )
        Spacer(Modifier.height(16.dp))
        Button(onClick = onReload) { Text("重新拉一批") }
    }
}

@Composable
private fun LikedMeTab(
    list: List<MatchCard>,
    onLike: (String) -> Unit,
    onPass: (String) -> Unit,
    onOpenUser: (String) -> Unit
) {
    if (list.isEmpty()) {
        EmptyHint(
            "还没有人喜欢你",
            "去「邂逅」多看看别人，或者把档案填详细一点，会更容易被推给别人。"
        )
        // Returns early so the header item is never shown over an empty list.
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(14.dp)
    ) {
        // The header is a list item, so it scrolls away with the cards.
        item {
            Text("这些人想认识你", color = textSecondary, fontSize = 11.sp)
        }
        // Keys are card ids, so each row's state stays with its card when entries are removed. Two
        // cards with the same id would make LazyColumn throw.
        itemsIndexed(list, key = { _, card -> card.id }) { _, card ->
            LikedMeItem(card, onLike, onPass, onOpenUser)
        }
    }
}
