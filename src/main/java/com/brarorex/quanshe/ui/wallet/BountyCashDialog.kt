/*
 * Shows a dialog listing cash bounties that are fetched once from the app repository when the
 * dialog enters composition. Each bounty gets a card with its name, price, publisher and stock,
 * plus a button that writes that publisher's contact into a message line under the list. All list
 * and message state lives in remembered Compose state inside the single composable, so closing and
 * reopening the dialog starts empty and fetches again.
 */
package com.brarorex.quanshe.ui.wallet

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

@Composable
fun BountyCashDialog(onDismiss: () -> Unit) {
    val ctx = LocalContext.current
    // The repository comes from the application object reached through the current context, and it
    // is looked up again on each recomposition.
    val repo = appFrom(ctx).repository
    val scope = rememberCoroutineScope()
    // These values survive recomposition but not removal from composition, so every new showing of
    // the dialog begins with an empty list and no message.
    var items by remember { mutableStateOf<List<CashBounty>>(emptyList()) }
    var notice by remember { mutableStateOf("") }
    var msg by remember { mutableStateOf("") }

    // The Unit key makes the fetch run once per entry into composition. State changes only on
    // success, so a failed call leaves the list empty, and a null list from the feed also becomes
    // empty.
    LaunchedEffect(Unit) {
        repo.cashFeed().onSuccess { items = it.items.orEmpty(); notice = it.notice.orEmpty() }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onDismiss) { Text("关闭") } },
        title = { Text("💵 真实现金悬赏（仅聚合，不经手资金）") },
        containerColor = surfaceDarker,
        text = {
            Column {
                Text("平台只展示信息、不碰钱；请走第三方担保交易", color = Color(0xFFB4483F), fontSize = 11.sp)
                Spacer(Modifier.height(8.dp))
                // Capping the height at 380 dp makes a long list scroll inside the dialog instead
                // of growing it.
                LazyColumn(modifier = Modifier.heightIn(max = 380.dp)) {
                    // Ids are used as lazy-list keys, so they must be unique within the list,
                    // since Compose rejects duplicate keys.
                    items(items, key = { it.id }) { b ->
                        Card(
                            shape = RoundedCornerShape(10.dp),
                            modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp)
                        ) {
                            Column(
                                modifier = Modifier.fillMaxWidth().padding(10.dp),
                                verticalArrangement = Arrangement.spacedBy(2.dp)
                            ) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(b.name, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                                    // The weighted spacer takes the free width, pushing the price
                                    // to the right edge of the row.
                                    Spacer(Modifier.weight(1f))
                                    Text("￥${b.price_cny}", color = iceBlue, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                                }
                                Text("发布者：${b.publisher_name} · 库存 ${b.stock}", color = textSecondary, fontSize = 11.sp)
                                Spacer(Modifier.height(2.dp))
                                OutlinedButton(
                                    onClick = { msg = "联系发布者：${b.contact}" },
                                    colors = ButtonDefaults.outlinedButtonColors(contentColor = iceBlue),
                                    border = BorderStroke(1.dp, iceBlue),
                                    modifier = Modifier.fillMaxWidth()
                                ) { Text("联系发布者（平台不现金交易）", fontSize = 12.sp) }
                            }
                        }
                    }
                }
                // The list also starts empty, so this text appears while the fetch is still
                // running, not only when it returns no bounties.
                if (items.isEmpty()) Text("暂无现金悬赏", color = textSecondary, fontSize = 12.sp)
                // The message line and its spacer stay hidden until a contact button has been
                // tapped.
                if (msg.isNotBlank()) { Spacer(Modifier.height(6.dp)); Text(msg, color = iceBlue, fontSize = 12.sp) }
            }
        }
    )
}
