package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.RechargeTier
import com.brarorex.quanshe.ui.theme.Gold
import com.brarorex.quanshe.ui.theme.IceBlue
import com.brarorex.quanshe.ui.theme.Mist
import com.brarorex.quanshe.ui.theme.SurfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary

// Recharge card: the WeChat contact (when set), the hint text, the list of
// recharge tiers (price, coin amount, bonus and optional label) and the redeem button.

@Composable
private fun RechargeTiersBlock(
    tiers: List<RechargeTier>,
    coinName: String,
    wechat: String? = null,
    onRedeem: () -> Unit,
    onToast: (String) -> Unit = {},
) {
    // The clipboard is read here and passed to the contact entry, which takes it as a parameter.
    val clip = LocalClipboardManager.current
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = SurfaceDark) {
        Column(Modifier.padding(18.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("充值 · $coinName", color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                // The weighted spacer pushes the mode tag to the far right of the header.
                Spacer(Modifier.weight(1f))
                Text("兑换码模式", color = Mist, fontSize = 11.sp)
            }
            Spacer(Modifier.height(10.dp))
            // A blank wechat counts as absent. The hint text below makes the same check, so change
            // both together or the contact box and the hint will disagree.
            if (!wechat.isNullOrBlank()) {
                // 醒目微信号（金色高亮 + 一键复制）
                Surface(
                    modifier = Modifier.fillMaxWidth()
                        .border(width = 1.dp, color = Gold.copy(alpha = 0.5f), shape = RoundedCornerShape(12.dp)),
                    shape = RoundedCornerShape(12.dp), color = Gold.copy(alpha = 0.1f),
                ) { RechargeCodeEntry(wechat, clip, onToast) }
                Spacer(Modifier.height(10.dp))
            }
            Text(
                if (!wechat.isNullOrBlank()) {
                    "加微信 " + wechat + " 索取兑换码，输入即可到账。"
                } else {
                    "向客服购买兑换码，输入即可到账。"
                },
                color = TextSecondary, 
                fontSize = 12.sp,
            )
            Spacer(Modifier.height(12.dp))
            // An empty list shows a placeholder instead of rows, but the redeem button below is
            // still shown.
            if (tiers.isEmpty()) {
                Text("充值档位配置中…", color = Mist, fontSize = 11.sp)
            } else {
                tiers.forEach { t ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clip(RoundedCornerShape(10.dp))
                            .background(SurfaceDarker)
                            .border(width = 1.dp, color = Gold.copy(alpha = 0.18f), shape = RoundedCornerShape(10.dp))
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Weight 1 gives the price column all the width the label leaves, keeping
                        // the label against the right edge.
                        Column(modifier = Modifier.weight(1f)) {
                            // A null yuan or coins value renders as 0, so the row reads "¥0"
                            // rather than "¥null".
                            Text("¥" + (t.yuan ?: 0), color = Gold, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            val line = StringBuilder()
                            line.append("${t.coins ?: 0} $coinName 到账")
                            // The bonus text is added only when the bonus is above zero; null,
                            // zero or negative values add nothing.
                            val bonus = t.bonus ?: 0
                            if (bonus > 0) {
                                line.append(" · 加赠 " + bonus)
                            }
                            Text(line.toString(), color = Mist, fontSize = 11.sp)
                        }
                        // A null or blank label adds no text at all, rather than an empty slot at
                        // the row's end.
                        t.label?.takeIf { it.isNotBlank() }?.let { 
                            Text(it, color = IceBlue, fontSize = 11.sp)
                        }
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            OutlinedButton(
                onClick = onRedeem,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Gold),
            ) {
                RedeemButtonLabel()
            }
        }
    }
}
