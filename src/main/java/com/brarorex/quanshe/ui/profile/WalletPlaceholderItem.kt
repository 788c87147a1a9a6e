/*
 * Shows the wallet placeholder card inside a rounded dark surface and wires its subscribe, resell
 * and seller actions to fixed notices.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brarorex.quanshe.data.model.WalletResponse
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark

@Composable
internal fun LazyItemScope.WalletPlaceholderItem(response: WalletResponse, onToast: (String) -> Unit, onRefresh: () -> Unit) {
    // Each of the three callbacks only passes a fixed message to ToastBus.show, so tapping them
    // starts no subscription, resale or seller flow; PlaceholderCard is named by its full wallet
    // package path because it is not imported.
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = surfaceDark) {
        // 占位卡视觉
        com.brarorex.quanshe.ui.wallet.PlaceholderCard(onSubscribe = {
            ToastBus.show("支付还没开通，请先合作模式")
        }, onResell = {
            ToastBus.show("转售市场还没开通，请先合作模式")
        }, onSeller = {
            ToastBus.show("卖货入驻还没开通，请先合作模式")
        })
    }
}
