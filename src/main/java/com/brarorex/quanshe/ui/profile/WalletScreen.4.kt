package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.MemberPlan
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.mist
import com.brarorex.quanshe.ui.theme.surfaceDark
import com.brarorex.quanshe.ui.theme.surfaceDarker
import com.brarorex.quanshe.ui.theme.textPrimary
import com.brarorex.quanshe.ui.theme.textSecondary
import java.util.Locale
import kotlinx.coroutines.launch

@Composable
private fun MemberBlock(
    list: List<MemberPlan>, active: Boolean, until: Long,
    planName: String, onToast: (String) -> Unit, onDone: () -> Unit
) {
    val repo = (LocalContext.current.appFrom()).repository
    val scope = rememberCoroutineScope()
    // Keyed on list so a new plan list resets the choice to its first entry. An empty list gives
    // null, which keeps the buy button disabled.
    val selected = remember(list) { mutableStateOf(list.firstOrNull()) }
    val months = remember { mutableStateOf(1) }  // ✅ 买月数选择
    val buying = remember { mutableStateOf(false) }

    // 总价 = 档位原价(priceCoin) × 月数
    val curPlan = selected.value
    // Same fallback order as each row's price: priceCoin, then monthPrice, then 0. This keeps the
    // total consistent with the highlighted row.
    val perMonth = curPlan?.priceCoin ?: curPlan?.monthPrice ?: 0
    // Total is per-month price times the chosen months, for example 30 × 12 = 360 coins.
    val totalCoin = perMonth * months.value
    // Ten coins make one yuan. Whole amounts drop the decimal (30 coins → "3"), and others keep
    // one place (25 → "2.5"). Locale.CHINA fixes the separator as a dot whatever the device
    // locale.
    val totalYuan = if (totalCoin % 10 == 0) "${totalCoin / 10}" else "%.1f".format(Locale.CHINA, totalCoin / 10.0)

    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = surfaceDark) {
        Column(Modifier.padding(18.dp)) {
            // 标题 + 当前状态
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("会员", fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = textPrimary)
                Spacer(Modifier.weight(1f))
                Text(
                    if (active) "生效中" + (if (planName.isNotBlank()) " · $planName" else "") else "未开通",
                    fontSize = 11.5.sp,
                    color = if (active) gold else textSecondary
                )
            }
            // Expiry shows only when active with a positive timestamp. 0 or less means no known
            // end date.
            if (active && until > 0) {
                Spacer(Modifier.height(4.dp))
                Text("到期：${fmtDay(until)}", fontSize = 11.sp, color = mist)
            }
            Spacer(Modifier.height(12.dp))
            Text(
                "无限私聊 · 闪图不焚 · 专属标识",
                fontSize = 12.sp, color = textSecondary
            )

            // With no plans, neither the month picker nor the buy button is shown.
            if (list.isEmpty()) {
                Spacer(Modifier.height(8.dp))
                Text("暂无可购档位", fontSize = 11.sp, color = mist)
            } else {
                Spacer(Modifier.height(12.dp))
                list.forEach { p ->
                    val isSel = selected.value?.id == p.id
                    val name = p.name ?: "会员"
                    val desc = p.desc?.takeIf { it.isNotBlank() } ?: "会员专属权益"
                    val price = p.priceCoin ?: p.monthPrice ?: 0
                    // Rows with no duration display 30 days.
                    val days = p.days ?: 30
                    Row(
                        Modifier.fillMaxWidth()
                            .padding(vertical = 4.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(if (isSel) gold.copy(alpha = 0.12f) else surfaceDarker)
                            .border(1.dp, if (isSel) gold.copy(alpha = 0.45f) else Color.Transparent, RoundedCornerShape(10.dp))
                            .clickable { selected.value = p }
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (!p.icon.isNullOrBlank()) {
                            Text(p.icon, fontSize = 20.sp)
                            Spacer(Modifier.width(10.dp))
                        }
                        Column(Modifier.weight(1f)) {
                            Text(name, fontSize = 13.5.sp, fontWeight = FontWeight.Medium, color = textPrimary)
                            Text(desc, fontSize = 11.sp, color = mist)
                        }
                        Column(horizontalAlignment = Alignment.End) {
                            Text("$price 契币", fontSize = 13.sp, fontWeight = FontWeight.Bold,
                                color = if (isSel) gold else textPrimary, maxLines = 1)
                            Text("$days 天", fontSize = 10.sp, color = mist, maxLines = 1)
                        }
                    }
                }

                // 月数选择：1 / 3 / 12 个月
                Spacer(Modifier.height(12.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Only 1, 3 or 12 months can be chosen. The initial value 1 matches the first
                    // option.
                    listOf(1 to "1 个月", 3 to "3 个月", 12 to "12 个月").forEach { (m, label) ->
                        val on = months.value == m
                        Box(
                            Modifier.clip(RoundedCornerShape(8.dp))
                                .background(if (on) gold.copy(alpha = 0.15f) else surfaceDarker)
                                .border(1.dp, if (on) gold.copy(alpha = 0.5f) else Color.Transparent, RoundedCornerShape(8.dp))
                                .clickable { months.value = m }
                                .padding(horizontal = 12.dp, vertical = 8.dp)
                        ) {
                            Text(label, fontSize = 11.5.sp, color = if (on) gold else textSecondary)
                        }
                    }
                }

                Spacer(Modifier.height(10.dp))
                // 价格摘要：总价
                Text(
                    "本次需 $totalCoin 契币（≈¥$totalYuan）· 档位原价 × ${months.value} 个月，兑换码充值后开通",
                    fontSize = 11.sp, color = mist, lineHeight = 16.sp
                )

                Spacer(Modifier.height(12.dp))
                // 购买所选档位
                Button(
                    onClick = {
                        val plan = selected.value
                        if (plan != null) {
                            // Set before launching so the button disables at once and a second tap
                            // cannot start another purchase.
                            buying.value = true
                            scope.launch {
                                // Both plan id and month count go to the server, which charges and
                                // opens the membership.
                                val r = repo.buyMemberSelf(plan.id, months.value)
                                r.onSuccess {
                                    onToast("开通成功")
                                    onDone()
                                }
                                r.onFailure { e ->
                                    val em = e.message
                                    // A blank or missing error message falls back to a generic
                                    // failure text.
                                    onToast(if (!em.isNullOrBlank()) em else "开通失败")
                                }
                                // Reset only after success or failure has been handled, so the
                                // spinner stays until the toast is shown.
                                buying.value = false
                            }
                        }
                    },
                    enabled = !buying.value && selected.value != null,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = gold, contentColor = Color(0xFF14100A),
                        disabledContainerColor = surfaceDarker, disabledContentColor = mist
                    )
                ) {
                    when {
                        // While buying, the spinner replaces the label. Its color matches the
                        // enabled content color.
                        buying.value -> CircularProgressIndicator(
                            Modifier.size(16.dp), strokeWidth = 2.dp, color = Color(0xFF14100A))
                        else -> {
                            val plan = selected.value
                            Text(
                                if (plan != null) "支付 $totalCoin 契币 · 开通 ${plan.name ?: "会员"}"
                                else "请选择档位", fontSize = 13.sp, fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }
    }
}
