package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.LedgerItem
import com.brarorex.quanshe.data.model.MemberPlan
import com.brarorex.quanshe.data.model.WalletResponse
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.iceBlue
import com.brarorex.quanshe.ui.theme.mist
import com.brarorex.quanshe.ui.theme.surfaceDark
import com.brarorex.quanshe.ui.theme.textPrimary
import com.brarorex.quanshe.ui.theme.textSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * These formatters are shared, and SimpleDateFormat is not thread-safe, so calls must stay on one
 * thread. The default locale and time zone are fixed when the file is first loaded.
 */
private val _ledgerFmt = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
private val _rechargeFmt = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
private val _dayFmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

@Composable
private fun LedgerRow(item: LedgerItem) {
    // Only the exact value "coin_recharge" counts as 契币. Any other value, including null, is
    // labelled 星尘.
    val isCoin = item.coin == "coin_recharge"
    // A missing delta counts as zero, so the row shows "+0" in the neutral colour.
    val delta = item.delta ?: 0
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), color = surfaceDark) {
        Row(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(text = item.label ?: item.reason ?: "收支", color = textPrimary, fontSize = 13.sp)
                Text(text = "${fmtLedgerTs(item.ts)} · ${if (isCoin) "契币" else "星尘"}", color = mist, fontSize = 11.sp)
            }
            // Zero also gets a "+" so it reads "+0". Negative values already carry their own minus
            // sign. Only positive amounts are coloured: gold for 契币 and iceBlue for 星尘.
            Text(
                text = "${if (delta >= 0) "+" else ""}$delta",
                color = if (delta > 0 && isCoin) gold else if (delta > 0) iceBlue else textSecondary,
                fontSize = 14.sp, fontWeight = FontWeight.Medium,
            )
        }
    }
}

// Timestamps are in seconds.
private fun fmtLedgerTs(ts: Long?): String = if (ts == null || ts <= 0) "" else _ledgerFmt.format(Date(ts * 1000))
private fun fmtRechargeTs(ts: Long?): String = if (ts == null || ts <= 0) "" else _rechargeFmt.format(Date(ts * 1000))
/**
 * Unlike the other formatters, this one has no guard, so zero or negative seconds still produce a
 * date.
 */
private fun fmtDay(ts: Long): String = _dayFmt.format(Date(ts * 1000))
private fun setWalletResponse(s: MutableState<WalletResponse?>, v: WalletResponse?) { s.value = v }
private fun setText(s: MutableState<String>, v: String) { s.value = v }
private fun setStringState(s: MutableState<String>, v: String) { s.value = v }
private fun setMemberPlan(s: MutableState<MemberPlan?>, v: MemberPlan?) { s.value = v }
