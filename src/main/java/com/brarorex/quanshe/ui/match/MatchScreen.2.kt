package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.ui.theme.IceBlue
import com.brarorex.quanshe.ui.theme.Mist
import com.brarorex.quanshe.ui.theme.SurfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary

// Draws the quota bar that shows how many likes remain today and offers a link to the rank screen.
@Composable
private fun QuotaBar(quota: MatchQuota?, onOpenRank: () -> Unit) {
    // A null quota reads as non-member with 0 of 0, so it lands in the loading label rather than
    // the used-up one.
    val member = quota?.member == true
    val left = quota?.left ?: 0
    val limit = quota?.limit ?: 0
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(10.dp)).background(SurfaceDark)
            .padding(horizontal = 12.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Favorite, null, Modifier.size(16.dp), tint = IceBlue)
        Spacer(Modifier.width(8.dp))
        // 后端未返回(limit=0)显示「加载中」勿误判已用完
        val label = when {
            // Membership is checked first, so left and limit are ignored for members.
            member -> "今日喜欢不限次"
            limit <= 0 -> "今日喜欢额度加载中"
            left > 0 -> "今天还能喜欢 $left 次"
            else -> "今天的 $limit 次喜欢用完了"
        }
        // The loading state also has left 0, so it shares the dimmed secondary colour with the
        // used-up state.
        Text(label, Modifier.weight(1f),
            color = if (left > 0 || member) TextPrimary else TextSecondary, fontSize = 12.sp)
        // The rank link appears only when a non-member has used up a quota that actually loaded; a
        // missing quota (limit 0) falls through to the refresh hint instead.
        if (!member && left <= 0 && limit > 0) {
            Text("去提提魅力值 ›", Modifier.clickable { onOpenRank() },
                color = IceBlue, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        } else if (!member) {
            Text("0 点刷新", color = Mist, fontSize = 11.sp)
        }
    }
}
