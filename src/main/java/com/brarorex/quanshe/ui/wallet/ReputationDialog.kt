/*
 * Shows a dialog with the user's reputation. On first composition it asks the repository for the
 * current reputation and stores it in remembered state. That state switches the body from a
 * loading line to the score, the tier and four part bars. A button launches a recovery request on
 * the composition's coroutine scope. Its outcome becomes a message shown both as a toast and as a
 * line under the content, and a successful reply triggers a fresh reputation fetch so the bars
 * update.
 */
package com.brarorex.quanshe.ui.wallet

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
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
fun ReputationDialog(onDismiss: () -> Unit) {
    val repository = LocalContext.current.appFrom().repository
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var rep by remember { mutableStateOf<RepInfo?>(null) }
    var msg by remember { mutableStateOf("") }

    // Keyed on Unit, so the fetch runs once each time the dialog enters composition; on failure
    // rep stays null and the loading text remains.
    LaunchedEffect(Unit) {
        repository.repMe().onSuccess { rep = it.reputation }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss, content = `ComposableSingletons$ReputationDialogKt`.`lambda-1`) },
        title = `ComposableSingletons$ReputationDialogKt`.`lambda-2`,
        text = {
            Column {
                // Copied into a local so the null check can smart-cast, which a delegated state
                // property like rep does not allow.
                val r = rep
                if (r == null) {
                    Text("加载中…", color = textSecondary)
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("${r.score}", color = iceBlue, fontSize = 30.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.width(10.dp))
                        Text(r.tier?.name.orEmpty(), color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    }
                    Spacer(Modifier.height(10.dp))
                    // A missing parts object or a missing field shows as 0, so all four rows still
                    // render.
                    val parts = listOf("身份" to (r.parts?.identity ?: 0), "交易" to (r.parts?.trade ?: 0),
                        "内容" to (r.parts?.content ?: 0), "社群" to (r.parts?.community ?: 0))
                    parts.forEach { (l, v) ->
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(l, color = textSecondary, fontSize = 12.sp, modifier = Modifier.width(40.dp))
                            // The value is divided by 100, so a part of 45 fills 0.45 of the bar.
                            LinearProgressIndicator(
                                progress = { v / 100f },
                                modifier = Modifier.weight(1f)
                            )
                            Text("$v", color = textPrimary, fontSize = 12.sp, modifier = Modifier.width(34.dp))
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    TextButton(onClick = {
                        scope.launch {
                            repository.repRecover().onSuccess {
                                // The success text is used only when ok is exactly true; false or
                                // null falls back to the server's msg or a fixed text, and a null
                                // recovered count shows as +0.
                                msg = if (it.ok == true) "已恢复 +${it.recovered ?: 0}" else (it.msg ?: "今天已恢复过")
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                                // Refetches only after a successful recovery call so the score and
                                // bars reflect it; if this fetch fails, the old values stay on
                                // screen.
                                repository.repMe().onSuccess { x -> rep = x.reputation }
                            }.onFailure { msg = "网络错误" }
                        }
                    }, content = `ComposableSingletons$ReputationDialogKt`.`lambda-3`)
                }
                // msg is remembered, so the last recovery result or network error stays visible
                // below the content until the dialog leaves composition.
                if (msg.isNotBlank()) Text(msg, color = textSecondary, fontSize = 12.sp)
            }
        },
        containerColor = surfaceDarker
    )
}
