package com.brarorex.quanshe.ui.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * 未开通的支付 / 转售 / 卖货入口：只展示，三个按钮交给调用方处理（目前都只是提示）。
 */
@Composable
fun PlaceholderCard(onSubscribe: () -> Unit, onResell: () -> Unit, onSeller: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("更多方式", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        Text("在线支付、转售市场和卖货入驻暂未开通。", color = textSecondary, fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onSubscribe) { Text("在线支付", fontSize = 12.sp) }
            OutlinedButton(onClick = onResell) { Text("转售", fontSize = 12.sp) }
            OutlinedButton(onClick = onSeller) { Text("卖货入驻", fontSize = 12.sp) }
        }
    }
}
