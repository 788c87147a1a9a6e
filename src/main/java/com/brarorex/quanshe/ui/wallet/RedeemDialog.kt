/*
 * Shows a dialog where the user enters a redeem code and submits it through the app repository's
 * walletRedeem, running the call on a coroutine tied to this composition. Four remembered states
 * drive the UI. code holds the input, busy blocks repeat submits while a request is running, and
 * err and okText hold the failure and success messages. On success the amount and a display name
 * for the currency go to onSuccess, and the field is cleared. Closing the dialog is left to the
 * caller through onDismiss.
 */
package com.brarorex.quanshe.ui.wallet

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.launch

/**
 * 钱包兑换码弹窗：用户输入兑换码 → 提交给后端 → 成功时回调到账数量与币种名称。
 */
@Composable
fun RedeemDialog(
    onDismiss: () -> Unit,
    onSuccess: (amount: Int, currency: String) -> Unit = { _, _ -> },
) {
    val ctx = LocalContext.current
    // The repository is looked up from the app object for this context on every recomposition.
    val repo = appFrom(ctx).repository
    // If the dialog leaves composition, this scope is cancelled and so is any redeem request still
    // running.
    val scope = rememberCoroutineScope()
    var code by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    var err by remember { mutableStateOf("") }
    var okText by remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = surfaceDarker,
        title = {
            Text(
                "兑  换  码",
                color = iceBlue,
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
            )
        },
        text = {
            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    "输入客服给你的兑换码，立即到账",
                    color = textSecondary,
                    fontSize = 12.sp,
                )
                Spacer(Modifier.height(10.dp))
                // Editing clears err but not okText, so a success line stays visible until the
                // next submit resets it.
                OutlinedTextField(
                    value = code,
                    onValueChange = { next ->
                        // 统一转为大写，长度最多 16
                        code = next.uppercase().take(16)
                        err = ""
                    },
                    placeholder = { Text("如 GIFT-2026-DIAO • CODE-XXXX 等") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Characters,
                    ),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = textPrimary,
                        unfocusedTextColor = textPrimary,
                        cursorColor = iceBlue,
                        focusedBorderColor = iceBlue,
                    ),
                    modifier = Modifier.fillMaxWidth(),
                )
                // The red error line is only drawn while err holds non-blank text.
                if (err.isNotBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text(err, color = Color(0xFFB4483F), fontSize = 12.sp)
                }
                if (okText.isNotBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text(okText, color = Color(0xFFC5A059), fontWeight = FontWeight.Bold, fontSize = 13.sp)
                }
            }
        },
        confirmButton = {
            TextButton(
                enabled = !busy && code.isNotBlank(),
                onClick = {
                    err = ""; okText = ""; busy = true
                    scope.launch {
                        // Surrounding spaces are trimmed before sending, so "  ABC " is sent as
                        // "ABC". The call returns a Result that is checked twice below.
                        val r = repo.walletRedeem(code.trim())
                        r.onSuccess { resp ->
                            if (resp.ok == true) {
                                // A missing amount is reported as 0 instead of failing.
                                val amount = resp.amount ?: 0
                                // Only the currency value "system" maps to 星尘. Any other value,
                                // null included, maps to 契币.
                                val cur = if (resp.currency == "system") "星尘" else "契币"
                                val msg = "兑换成功，+$amount $cur"
                                okText = msg
                                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
                                onSuccess(amount, cur)
                                // Clearing the field also disables the confirm button, because it
                                // needs non-blank code.
                                code = ""
                            } else {
                                // The server's message is shown when present; otherwise the
                                // generic failure text is used.
                                err = resp.msg ?: "兑换失败"
                            }
                        }
                        // Any failed Result, whatever the exception, shows the same retry message.
                        r.exceptionOrNull()?.let { err = "网络错误，请重试" }
                        // This runs after both branches, so the button is enabled again whether
                        // the redeem succeeded, was refused or failed.
                        busy = false
                    }
                },
            ) {
                // While busy is set, the label switches to the in-progress text in the secondary
                // color.
                Text(
                    if (busy) "兑换中…" else "立即兑换",
                    color = if (busy) textSecondary else iceBlue,
                    fontWeight = FontWeight.Bold,
                )
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
