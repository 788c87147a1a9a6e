package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Spacer
import com.brarorex.quanshe.R
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.surfaceDark
import com.brarorex.quanshe.ui.theme.textPrimary

@Composable
fun MemberBanner(active: Boolean, planName: String, until: Long) {
    Box(
        Modifier.fillMaxWidth().aspectRatio(2.25f).clip(RoundedCornerShape(14.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first so the Column text sits on top. Crop fills the 2.25:1 box, and the Box's
        // clip rounds the cropped corners.
        Image(
            painter = painterResource(id = R.drawable.member_banner),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        Column(
            Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text("GLEIPNIR · PRIVILEGE", color = gold.copy(alpha = 0.78f), fontSize = 8.5.sp)
            Spacer(Modifier.height(4.dp))
            Text("黑金会员", color = Color(0xFFE2C891), fontSize = 29.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(2.dp))
            Text("B L A C K   G O L D", color = gold.copy(alpha = 0.82f), fontSize = 8.5.sp)
            Spacer(Modifier.height(9.dp))
            // When active, the plan name is appended only if it is not blank and the expiry only
            // if until is above zero, so a zero or negative value shows just the status. When
            // inactive, the perks are shown instead.
            Text(
                if (active) "生效中" + (if (planName.isNotBlank()) " · $planName" else "") +
                    (if (until > 0) " · " + fmtDay(until) else "") else "无限私聊 · 闪图不焚 · 专属标识",
                color = Color(0xFFD6CEBE), fontSize = 11.sp
            )
        }
    }
}

// 会员开通方式说明
@Composable
fun MemberPrivilegeBlock(onGoRecharge: () -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = surfaceDark) {
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("会员怎么买", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(10.dp))
            // These prices are fixed display text; nothing here computes them.
            UsageBlock("◈ 用契币开通", listOf(
                "黑金月卡 350 / 季卡 750 / 年卡 2500 契币",
                "按档位原价 × 月数，暂无时长折扣",
                "开通立刻生效，权益贯穿私聊 / 闪图 / 装扮"
            ), gold)
            Spacer(Modifier.height(12.dp))
        }
    }
}

/**
 * Uses the device's default time zone. Calendar.MONTH is zero-based, hence the +1, so month index
 * 2 prints as "03"; month and day are zero-padded to two digits.
 */
private fun fmtDay(ts: Long): String {
    val c = java.util.Calendar.getInstance().apply { timeInMillis = ts }
    return "${c.get(java.util.Calendar.YEAR)}-${(c.get(java.util.Calendar.MONTH) + 1).toString().padStart(2, '0')}-${c.get(java.util.Calendar.DAY_OF_MONTH).toString().padStart(2, '0')}"
}
