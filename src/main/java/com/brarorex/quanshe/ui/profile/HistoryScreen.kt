package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.History
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.HistoryItem
import com.brarorex.quanshe.data.HistoryStore
import com.brarorex.quanshe.ui.common.EmptyState
import com.brarorex.quanshe.ui.util.fullUrl
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Ink as ink
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 观看历史：本地记录的看过的帖子，最近的在前；可清空。 */
@Composable
fun HistoryScreen(onBack: () -> Unit, onOpenPost: (String) -> Unit) {
    val ctx = LocalContext.current
    var items by remember { mutableStateOf(HistoryStore.list(ctx)) }
    var confirmClear by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().background(ink)) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = textPrimary) }
            Column(Modifier.weight(1f)) {
                Text("观看历史", color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Text("最近看过的 ${items.size} 条", color = textSecondary, fontSize = 11.sp)
            }
            if (items.isNotEmpty()) {
                TextButton(onClick = { confirmClear = true }) { Text("清空", color = textSecondary) }
            }
        }
        if (items.isEmpty()) {
            EmptyState(icon = Icons.Outlined.History, title = "还没有看过的帖子", subtitle = "在广场点开的帖子会记在这里")
        } else {
            LazyColumn(
                Modifier.fillMaxSize().padding(horizontal = 14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(items, key = { it.pid }) { h -> HistoryRow(h) { onOpenPost(h.pid) } }
                item { Spacer(Modifier.height(40.dp)) }
            }
        }
    }
    if (confirmClear) {
        AlertDialog(
            onDismissRequest = { confirmClear = false },
            text = { Text("清空全部观看历史？") },
            confirmButton = {
                TextButton(onClick = {
                    HistoryStore.clear(ctx)
                    items = emptyList()
                    confirmClear = false
                }) { Text("清空", color = gold) }
            },
            dismissButton = { TextButton(onClick = { confirmClear = false }) { Text("取消") } },
        )
    }
}

@Composable
private fun HistoryRow(h: HistoryItem, onClick: () -> Unit) {
    Surface(Modifier.fillMaxWidth().clickable(onClick = onClick), shape = RoundedCornerShape(12.dp), color = surfaceDark) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(h.anon ?: "匿名", color = gold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(4.dp))
                Text(
                    h.text?.takeIf { it.isNotBlank() } ?: "（无文字）", color = textPrimary, fontSize = 13.sp,
                    maxLines = 2, overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    "看过于 " + SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(h.viewedAt)),
                    color = textSecondary, fontSize = 10.sp,
                )
            }
            val cover = fullUrl(h.cover)
            if (cover != null) {
                Spacer(Modifier.width(10.dp))
                Box(Modifier.size(60.dp).clip(RoundedCornerShape(8.dp))) {
                    AsyncImage(cover, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                }
            }
        }
    }
}
