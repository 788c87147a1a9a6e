/*
 * Shows a modal dialog for reporting a target: the user picks one reason from a fixed list, and
 * the choice is sent through AppRepository.report with the given target type and id. A local
 * sending flag gates every interaction, including dialog dismissal, row and radio clicks, and both
 * buttons. The request runs in a composition-bound coroutine. A success or failure toast follows,
 * and in either case sending is cleared and onDismiss is called.
 */
package com.brarorex.quanshe.ui.common

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import kotlinx.coroutines.launch

/**
 * 举报对话框：选择举报原因后提交，提交期间禁止关闭和修改原因。
 */
@Composable
fun ReportDialog(
    repo: AppRepository,
    targetType: String,
    targetId: String,
    onDismiss: () -> Unit,
    onDone: () -> Unit = {},
) {
    // Captured during composition so the toasts shown later from the coroutine have a context.
    val context = LocalContext.current
    // This scope is cancelled when the dialog leaves composition, which also cancels a submission
    // that is still running.
    val scope = rememberCoroutineScope()
    // The list order sets both the display order and the default reason.
    val choices = listOf("涉及未成年", "涉黄", "诈骗", "骚扰", "人身攻击", "泄露隐私", "其他")
    // Defaults to the first entry, so submitting without a selection sends that reason.
    var reason by remember { mutableStateOf(choices[0]) }
    // Stays true from the confirm click until the repository result has been handled.
    var sending by remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = { if (!sending) onDismiss() },
        title = { Text("举报") },
        text = {
            Column(modifier = Modifier.heightIn(max = 360.dp).verticalScroll(rememberScrollState())) {
                Text("举报后该内容将对公域立即隐藏，等待人工审核。恶意举报会被记录。",
                    color = mist, fontSize = 11.sp)
                // Adds one row per reason, and the whole row is clickable, not just the radio
                // button.
                choices.forEach { item ->
                    Row(
                        Modifier.fillMaxWidth().clickable(enabled = !sending) {
                            reason = item
                        },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Exactly one button shows as selected, because reason holds a single
                        // string that is compared for equality.
                        RadioButton(selected = reason == item,
                            onClick = { if (!sending) reason = item })
                        Text(item, color = textPrimary)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(
                enabled = !sending,
                onClick = {
                    if (sending) return@TextButton
                    sending = true
                    scope.launch {
                        // Selection is locked while sending, so the reason read here is the one
                        // chosen at click time.
                        repo.report(targetType, targetId, reason).onSuccess {
                            Toast.makeText(
                                context,
                                "已收到举报，该内容已对公域隐藏，等待审核",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Runs only on success, and always before onDismiss.
                            onDone()
                        }.onFailure { e ->
                            Toast.makeText(
                                context, e.errMsg().ifBlank { "举报失败" },
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        // Reached after either branch, so the dialog always closes once a result
                        // arrives.
                        sending = false
                        onDismiss()
                    }
                },
            ) { Text(if (sending) "提交中…" else "提交", color = iceBlue) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !sending) { Text("取消") }
        },
    )
}
