/*
 * Renders a card explaining what each of two currencies can buy. It reads the response's usage map
 * under two fixed keys, one per currency, and hands each list to UsageBlock with its own accent
 * color: ice blue for the first, gold for the second. A fixed note on what each currency is for
 * closes the card.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.data.model.WalletResponse
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

@Composable
internal fun LazyItemScope.WalletBalanceItem(response: WalletResponse) {
    // 两币流向
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = surfaceDark) {
        // Fixed 10 dp spacers separate the title, both usage blocks and the closing note.
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("两种币怎么花", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(10.dp))
            // A null usage map or a missing key yields an empty list, so UsageBlock is still
            // called in that case.
            val sysUses = response.usage?.get("coin_system") ?: emptyList()
            UsageBlock("星尘能买", sysUses, iceBlue)
            Spacer(Modifier.height(10.dp))
            // The recharge list uses the same fallback but is read on its own, so one block can be
            // empty while the other is not.
            val rchUses = response.usage?.get("coin_recharge") ?: emptyList()
            UsageBlock("◈ 契币能买", rchUses, gold)
            Spacer(Modifier.height(10.dp))
            Text("星尘用于签到 / 任务等日常消耗；契币用于悬赏托管与提现。", color = mist, fontSize = 11.sp, lineHeight = 16.sp)
        }
    }
}
