package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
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
import com.brarorex.quanshe.ui.common.LevelBadgeChip
import com.brarorex.quanshe.ui.theme.Danger
import com.brarorex.quanshe.ui.theme.IceBlue
import com.brarorex.quanshe.ui.theme.Mist
import com.brarorex.quanshe.ui.theme.SurfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary

/** 「点赞过我」列表中的一行：名字、等级、角色、城市、留言、钩子、剩余时间与操作按钮. */
@Composable
private fun LikedMeRow(
    card: MatchCard,
    onLike: () -> Unit,
    onPass: () -> Unit,
    onOpenUser: () -> Unit,
) {
    // expireIn 以秒计，换算成剩余小时
    val hours = (card.expireIn ?: 0L) / 3600
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(SurfaceDark)
            .padding(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // anon wins over nick; a blank but non-null value is still shown as is, and the
            // fallback applies only when both are null.
            Text(
                card.anon ?: card.nick ?: "匿名",
                color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            LevelBadgeChip(card.level)
            Spacer(Modifier.width(6.dp))
            RoleChip(card.branchName)
            // 城市为空时退回省份
            val city = card.city?.takeIf { it.isNotBlank() }
                ?: card.province?.takeIf { it.isNotBlank() }
            // When city and province are both null or blank, neither the gap nor the text appears.
            if (!city.isNullOrBlank()) {
                Spacer(Modifier.width(6.dp))
                Text(city, color = TextSecondary, fontSize = 11.sp)
            }
        }
        // The spacer sits inside the check so a missing note leaves no gap.
        if (!card.note.isNullOrBlank()) {
            Spacer(Modifier.height(6.dp))
            Text(
                "「${card.note}」",
                color = TextPrimary,
                fontSize = 13.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(SurfaceDarker)
                    .padding(10.dp),
            )
        }
        // Only the first hook is shown; a null or empty list adds nothing.
        card.hooks?.firstOrNull()?.let { hook ->
            Spacer(Modifier.height(6.dp))
            Text(hook, color = Mist, fontSize = 11.sp)
        }
        Spacer(Modifier.height(10.dp))
        // weight(1f) on the time text pushes the three buttons to the right edge.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Whole hours by integer division, so 7199 seconds shows 1. Under 3600 seconds, or a
            // null expireIn, shows the expiring text. Danger colour covers everything up to 12
            // hours, so 1–12 hours shows the count in Danger.
            Text(
                if (hours > 0) "还剩 $hours 小时" else "快过期了",
                color = if (hours > 12) Mist else Danger,
                fontSize = 11.sp,
                modifier = Modifier.weight(1f),
            )
            TextButton(onClick = onOpenUser) { Text("详情") }
            Spacer(Modifier.width(6.dp))
            TextButton(onClick = onPass) { Text("跳过") }
            Spacer(Modifier.width(6.dp))
            Button(
                onClick = onLike,
                colors = ButtonDefaults.buttonColors(containerColor = IceBlue),
            ) { Text("反向关注") }
        }
    }
}
