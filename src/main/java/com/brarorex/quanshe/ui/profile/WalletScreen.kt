package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.data.model.WalletResponse

// Scrollable wallet body: tab 0 shows the balance figures, actions and the ledger list,
// any other tab shows the withdrawal section.
@Composable
private fun WalletContent(
    response: WalletResponse,
    tab: Int,
    onToast: (String) -> Unit,
    onRefresh: () -> Unit,
    onRedeem: () -> Unit,
    onTabChange: (Int) -> Unit,
) {
    val coins = response.coins
    // A missing coins object shows as zero for all three figures, so the balance card always gets
    // numbers.
    val sys = coins?.coinSystem ?: 0
    val rec = coins?.coinRecharge ?: 0
    val wd = coins?.withdrawable ?: 0
    // A null ledger is treated like an empty one, so the empty-state text appears instead of
    // nothing.
    val ledger = response.ledger ?: emptyList()
    LazyColumn(
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Only tab 0 is the balance view; every other tab value shows the withdrawal section.
        if (tab == 0) {
            item { WalletBalanceCard(sys = sys, rec = rec, wd = wd) }
            item { WalletActions(response = response, onRedeem = onRedeem, onToast = onToast) }
            item { WalletTip(response = response) }
            item {
                Text("积分明细", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.ExtraBold)
            }
            if (ledger.isEmpty()) {
                item {
                    Text("暂无积分记录", style = MaterialTheme.typography.bodySmall, color = FgMuted)
                }
            } else {
                // Compose rejects duplicate keys in one lazy list, so ledgerKey must give each
                // ledger entry a distinct key. Stable keys also keep row state attached to the
                // right entry when the list refreshes.
                itemsIndexed(ledger, key = { _, item -> ledgerKey(item) }) { _, item -> LedgerRow(item) }
            }
            item {
                Text(
                    "* 钱包余额仅为本平台内部折算，不具备货币属性，与微信支付、零钱等无任何关联。",
                    style = MaterialTheme.typography.labelSmall, color = FgSoft,
                )
            }
        } else {
            item { WalletHistoryHeader(response = response) }
            item { WalletWithdrawForm(response = response, onToast = onToast, onRefresh = onRefresh) }
            item { WalletTabSwitch(onTabChange = onTabChange) }
            item {
                Text(
                    "当月提现额度已集中体现并由财务人工审核。审核通过后由客服线下处理转账。",
                    style = MaterialTheme.typography.labelSmall, color = FgSoft,
                )
            }
        }
    }
}
