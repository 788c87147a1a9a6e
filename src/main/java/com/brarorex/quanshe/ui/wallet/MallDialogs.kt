/*
 * Shows two purchase dialogs, one for mall items and one for membership plans, and each loads its
 * list from the app repository once when first composed. On every row, two payment buttons launch
 * a coroutine on the dialog's remembered scope and ask the repository to create an order for the
 * row's id with a channel string. On success they show a long toast with the order number and
 * amount; on failure they store a text in the dialog's msg state, which renders below the list.
 * Both dialogs have the same shape: a list state, a message state, and a close button that calls
 * onDismiss.
 */
package com.brarorex.quanshe.ui.wallet

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.launch

@Composable
fun MallDialog(onDismiss: () -> Unit) {
    val ctx = LocalContext.current
    val repo = ctx.appFrom().repository
    // Coroutines launched from this scope are cancelled when the dialog leaves composition, so
    // dismissing it during a pending order request drops that request's toast or message.
    val scope = rememberCoroutineScope()
    // Starts empty, so no rows show until the load below succeeds.
    var items by remember { mutableStateOf<List<MallItem>>(emptyList()) }
    var msg by remember { mutableStateOf("") }
    // Keyed on Unit, the load runs once per entry into composition. On failure nothing is written,
    // so the list stays empty and msg stays blank; a null items field also gives an empty list.
    LaunchedEffect(Unit) { repo.walletMallItems().onSuccess { items = it.items ?: emptyList() } }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("完成") } },
        title = { Text("奇币购买") },
        containerColor = surfaceDarker,
        text = {
            LazyColumn(modifier = Modifier.heightIn(max = 420.dp)) {
                // Row keys come from item ids, so ids must be unique within the list or the lazy
                // list rejects them.
                items(items, key = { it.id }) { item ->
                    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                        Row(modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween) {
                            Text(item.getProductName(), color = textPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            Text("${item.price}${item.getCurrency()}", color = iceBlue, fontSize = 11.sp)
                        }
                        Text(item.getProductDesc(), color = textSecondary, fontSize = 10.sp, maxLines = 1)
                        Row(modifier = Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            OutlinedButton(onClick = {
                                scope.launch {
                                    // getOrNull turns any failed result into null, which folds
                                    // every repository error into the single failure message on
                                    // the next line.
                                    val prepared = repo.walletMallOrderCreate(item.id, "alipay").getOrNull()
                                    // return@launch ends only this coroutine. Nothing here clears
                                    // msg, so an earlier failure text stays visible after a later
                                    // success.
                                    val order = prepared ?: run { msg = "拉起支付宝支付失败"; return@launch }
                                    // The shown number falls back from orderNo to tradeNo to an
                                    // empty string; with orderNo null and tradeNo "T1", the toast
                                    // shows T1.
                                    Toast.makeText(ctx, "已生成订单 ${order.orderNo ?: order.tradeNo.orEmpty()}，金额${order.getAmountYuan()}元，请到手机端支付宝完成支付", Toast.LENGTH_LONG).show()
                                }
                            }) { Text("支付宝") }
                            // Same flow as the button above, differing only in the channel string
                            // passed and the texts shown.
                            OutlinedButton(onClick = {
                                scope.launch {
                                    val prepared = repo.walletMallOrderCreate(item.id, "weixin").getOrNull()
                                    val order = prepared ?: run { msg = "拉起微信支付失败"; return@launch }
                                    Toast.makeText(ctx, "已生成订单 ${order.orderNo ?: order.tradeNo.orEmpty()}，金额${order.getAmountYuan()}元，请到手机端微信完成支付", Toast.LENGTH_LONG).show()
                                }
                            }) { Text("微信") }
                        }
                    }
                }
            }
            if (msg.isNotBlank()) {
                // The blank check keeps this area hidden until a failure has set a message.
                Spacer(Modifier.height(6.dp)); Text(msg, color = iceBlue, fontSize = 12.sp)
            }
        }
    )
}

@Composable
fun MemberDialog(onDismiss: () -> Unit) {
    val ctx = LocalContext.current
    val repo = ctx.appFrom().repository
    val scope = rememberCoroutineScope()
    var plans by remember { mutableStateOf<List<MemberPlan>>(emptyList()) }
    var msg by remember { mutableStateOf("") }
    // Same one-shot load as in MallDialog: a failure or a null plans field leaves the list empty.
    LaunchedEffect(Unit) { repo.walletMemberPlansV2().onSuccess { plans = it.plans ?: emptyList() } }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("完成") } },
        title = { Text("在线会员") },
        containerColor = surfaceDarker,
        text = {
            Column {
                Text("契币购买 · 月付价格，季/年自动折扣", color = textSecondary, fontSize = 11.sp)
                LazyColumn(modifier = Modifier.heightIn(max = 360.dp)) {
                    // Keys come from plan ids, which must be unique for the same reason as in
                    // MallDialog.
                    items(plans, key = { it.id }) { plan ->
                        Column(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                            Row(modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween) {
                                Text(plan.getName(), color = textPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                                // The price shown is the monthly one; the order call below
                                // receives only the plan id, channel and period string, not a
                                // price.
                                Text("月付${plan.price}契币", color = iceBlue, fontSize = 11.sp)
                            }
                            Text(plan.getDiscountsDescription(), color = textSecondary, fontSize = 10.sp)
                            Row(modifier = Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                OutlinedButton(onClick = {
                                    scope.launch {
                                        // The third argument picks the billing period; this button
                                        // sends "month" together with the alipay channel.
                                        val prepared = repo.walletMemberOrderCreate(plan.id, "alipay", "month").getOrNull()
                                        val order = prepared ?: run { msg = "拉起支付宝支付失败"; return@launch }
                                        Toast.makeText(ctx, "已生成会员订单 ${order.orderNo ?: order.tradeNo.orEmpty()}，金额${order.getAmountYuan()}元，请到手机端支付宝完成支付", Toast.LENGTH_LONG).show()
                                    }
                                }) { Text("月付 支付宝") }
                                OutlinedButton(onClick = {
                                    scope.launch {
                                        // This button pairs the weixin channel with the "season"
                                        // period, so each channel in this row maps to a single
                                        // period.
                                        val prepared = repo.walletMemberOrderCreate(plan.id, "weixin", "season").getOrNull()
                                        val order = prepared ?: run { msg = "拉起微信支付失败"; return@launch }
                                        Toast.makeText(ctx, "已生成会员订单 ${order.orderNo ?: order.tradeNo.orEmpty()}，金额${order.getAmountYuan()}元，请到手机端微信完成支付", Toast.LENGTH_LONG).show()
                                    }
                                }) { Text("季付 微信") }
                            }
                        }
                    }
                }
                // Here the message sits inside the same Column as the list, so it stacks directly
                // beneath the plans.
                if (msg.isNotBlank()) {
                    Spacer(Modifier.height(6.dp)); Text(msg, color = iceBlue, fontSize = 12.sp)
                }
            }
        }
    )
}
