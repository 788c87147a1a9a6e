/*
 * Shows a dialog listing domain levels loaded once from the app repository, with each entry
 * showing its location, level, an optional interruption tag, a summed total and up to three
 * progress bars drawn by DlvBar. DlvBar turns a current count and a target into a bar clamped to
 * the range 0 to 1. The list starts empty, so the empty-state text shows until the load succeeds,
 * and it stays if the load fails.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.accentOrange
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/** 领地等级对话框 */
@Composable
fun DomainLevelDialog(onDismiss: () -> Unit) {
    val repo = LocalContext.current.appFrom().repository
    // remember has no key, so the loaded list lives only while the dialog stays in composition and
    // is fetched again when the dialog reopens.
    val items = remember { mutableStateOf<List<DlvItem>>(emptyList()) }
    // The Unit key runs the fetch once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        // Only success writes the state. A null items field becomes an empty list, which shows the
        // empty-state text.
        repo.domainLevels().onSuccess { items.value = it.items ?: emptyList() }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("OK", color = gold) } },
        title = { Text("领地等级", color = textPrimary, fontSize = 16.sp) },
        text = {
            if (items.value.isEmpty()) {
                Text("暂无领地", color = textSecondary, fontSize = 12.sp)
            } else {
                LazyColumn(Modifier.heightIn(max = 420.dp)) {
                    items(items.value) { d ->
                        val total = listOfNotNull(d.need1, d.need2).sumOf { it.now }
                        Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text("${d.location}  Lv.${d.lv}", color = gold, fontSize = 13.sp)
                                if (d.popularsLost) {
                                    Spacer(Modifier.width(6.dp))
                                    Text("留人中断", color = accentOrange, fontSize = 10.sp)
                                }
                                // The weighted spacer takes the leftover width and pushes the
                                // total to the right edge of the row.
                                Spacer(Modifier.weight(1f))
                                Text("当届累计 $total", color = textSecondary, fontSize = 11.sp)
                            }
                            DlvBar("晋升", d.nLv, d.nowLv)
                            // The "——" label appears only when need1 is present but tab1 is null.
                            // A null need1 draws nothing at all.
                            DlvBar(d.tab1 ?: "——", d.need1, d.now1)
                            DlvBar(d.tab2 ?: "——", d.need2, d.now2)
                        }
                    }
                }
            }
        },
        containerColor = surfaceDarker,
    )
}

@Composable
internal fun DlvBar(label: String, need: DlvNeed?, now: Int) {
    // Returning early means an absent requirement leaves no row.
    if (need == null) return
    // A target of zero or less divides by 1 instead. For example, 30/120 gives 0.25, 150/100 gives
    // 1.5 and is clamped to 1, and need 0 with now 5 gives 5, which is also clamped to 1.
    val frac = (now.toFloat() / (if (need.need <= 0) 1 else need.need)).coerceIn(0f, 1f)
    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = textSecondary, fontSize = 11.sp, modifier = Modifier.width(34.dp))
        LinearProgressIndicator(progress = { frac }, modifier = Modifier.weight(1f))
        // Shows the raw values, so the text can read beyond the target even though the bar stops
        // at full.
        Text("$now/${need.need}", color = textPrimary, fontSize = 11.sp, modifier = Modifier.width(64.dp))
    }
}
