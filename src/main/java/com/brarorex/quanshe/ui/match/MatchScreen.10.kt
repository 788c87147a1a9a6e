package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.ui.theme.danger
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.ok
import com.brarorex.quanshe.ui.theme.surfaceDark
import com.brarorex.quanshe.ui.theme.textPrimary
import com.brarorex.quanshe.ui.theme.textSecondary

/** 我的喜欢 tab：列出自己喜欢过的卡片，空时显示提示 */
@Composable
private fun MineTab(
  items: List<MatchCard>,
  onUndo: (String) -> Unit,
) {
  if (items.isEmpty()) { EmptyHint("你还没喜欢过谁", "在「邂逅」里往右滑就是喜欢。对方 48 小时内回应才算匹配。"); return }
  LazyColumn(
    modifier = Modifier.fillMaxSize(),
    contentPadding = PaddingValues(14.dp),
  ) {
    // Rows are keyed by id so they keep their identity when an undone card drops out. Duplicate
    // ids would make LazyColumn throw.
    itemsIndexed(items, key = { _, m -> m.id }) { _, m -> MineRow(m, onUndo = { onUndo(m.id) }) }
  }
}

/**
 * One row per liked card, showing a name, a status line and an optional place. The undo button
 * appears only while the card is still pending.
 */
@Composable
private fun MineRow(m: MatchCard, onUndo: () -> Unit) {
  // A null state counts as pending, so it also gets the undo button. Any other unknown value gets
  // the waiting label but no undo.
  val state = m.state ?: "pending"
  val (txt, color) = when (state) {
    "matched" -> "已匹配" to ok
    "expired" -> "已过期（48 小时没回应）" to danger
    else -> "等 TA 回应" to gold
  }
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clip(RoundedCornerShape(12.dp))
      .background(surfaceDark)
      .padding(14.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Takes all leftover width, pushing the undo button to the right edge.
    Column(Modifier.weight(1f)) {
      // Anon name wins over nick. The placeholder is used only when both are null.
      Text(m.anon ?: m.nick ?: "匿名", color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
      Spacer(Modifier.height(3.dp))
      Text(txt, color = color, fontSize = 11.sp)
      // 城市为空时退回省份
      val place = m.city?.takeIf { it.isNotBlank() } ?: m.province?.takeIf { it.isNotBlank() }
      if (!place.isNullOrBlank()) {
        Text(place, color = textSecondary, fontSize = 11.sp)
      }
    }
    if (state == "pending") {
      TextButton(onClick = onUndo) { Text("撤回") }
    }
  }
}
