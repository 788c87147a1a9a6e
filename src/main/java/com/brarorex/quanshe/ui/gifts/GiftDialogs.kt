/*
 * Two Compose dialogs built on the app repository: one sends a gift and one edits the
 * private-message gift gate. GiftSendSheet loads the gift list once, lets the user pick a gift and
 * write an optional note, and sends the gift either to a post or to a person. DmGateDialog loads
 * the user's current gate together with the gift list, lets them switch the gate on or off and
 * choose a required gift or any gift, then saves both values. Each dialog loads in a one-time
 * LaunchedEffect and sends from a coroutine scope tied to the composable. A busy flag guards the
 * confirm button, and onDismiss is called only after a successful request.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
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
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.GiftItem
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.appSwitchColors
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.launch

/**
 * There are three modes. A non-null pid gifts a post. Otherwise a non-blank to fixes the recipient
 * and hides the name field. Otherwise the user types the recipient. For example, pid = null and to
 * = "" shows the text field and sends to the trimmed typed value.
 */
@Composable
fun GiftSendSheet(
    to: String? = null,
    pid: String? = null,
    presetGiftId: String? = null,
    onDismiss: () -> Unit,
    onSent: (() -> Unit)? = null,
) {
    val ctx = LocalContext.current
    val repo = ctx.appFrom().repository
    var gifts by remember { mutableStateOf<List<GiftItem>>(emptyList()) }
    var picked by remember { mutableStateOf<GiftItem?>(null) }
    // remember has no key here, so target takes to only once, and a later change to the to
    // argument does not reset it.
    var target by remember { mutableStateOf(to ?: "") }
    var note by remember { mutableStateOf("") }
    var loadError by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Keyed on Unit, this load runs once per entry into composition. Later changes to presetGiftId
    // are not picked up.
    LaunchedEffect(Unit) {
        // If the error message is blank, the fixed fallback text is shown instead, so loadError is
        // never an empty string.
        repo.gifts().onSuccess {
            gifts = it
            // 预选指定礼物（礼物列表加载完成后再定位）
            if (picked == null && !presetGiftId.isNullOrBlank()) {
                // find gives null when no gift has that id, so nothing is preselected and the send
                // button stays disabled until the user taps a gift.
                picked = it.find { g -> g.id == presetGiftId }
            }
        }.onFailure { e -> loadError = e.errMsg().ifBlank { "礼物加载失败" } }
    }
    // Sending needs three things: no request in flight, a picked gift, and a destination. With pid
    // = null, to = null and target = "  ", isNotBlank is false, so the button stays disabled.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                enabled = !busy && picked != null && (pid != null || !to.isNullOrBlank() || target.isNotBlank()),
                onClick = {
                    busy = true
                    scope.launch {
                        // The button is enabled only while picked is set, so the gift is captured
                        // here before the suspend call. Tapping another gift mid-request does not
                        // change what is sent.
                        val g = picked!!
                        // pid is checked first, so it wins even when to is also given. The note is
                        // sent exactly as typed, untrimmed and possibly empty.
                        val r = if (pid != null) {
                            repo.giftPost(g.id, pid, note)
                        } else {
                            // A non-blank passed-in to overrides whatever was typed. The name is
                            // trimmed so stray spaces are not sent as part of it.
                            repo.giftSend((to?.takeIf { it.isNotBlank() } ?: target).trim(), g.id, note)
                        }
                        // A non-blank success message returned by the repository is shown as is,
                        // otherwise the default text. onSent runs before onDismiss so the caller
                        // can refresh before the dialog closes.
                        r.onSuccess {
                            ctx.toast(it.ifBlank { "礼物已送出 🎁" })
                            onSent?.invoke()
                            onDismiss()
                        }.onFailure { e -> ctx.toast(e.errMsg()) }
                        // busy is cleared after both success and failure, so a failed send can be
                        // retried with the same inputs.
                        busy = false
                    }
                },
            ) { Text(if (busy) "送出中…" else "送出") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        title = {
            Text(
                when {
                    // The title follows the same priority as the send branch: post first, then a
                    // fixed recipient, then the generic title.
                    pid != null -> "给帖子送个礼物 🎁"
                    !to.isNullOrBlank() -> "送给 $to"
                    else -> "送礼物"
                }, color = textPrimary, fontWeight = FontWeight.Bold,
            )
        },
        text = {
            Column(Modifier.fillMaxWidth().heightIn(max = 440.dp)) {
                // The hint says gifts worth 100 or more draw on 契币 first and the rest on 星尘. The
                // dialog itself does no such charging.
                Text("大额礼物（≥100）优先扣契币，其余扣星尘", color = textSecondary, fontSize = 11.sp)
                if (to.isNullOrBlank()) {
                    OutlinedTextField(
                        value = target, onValueChange = { target = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("对方昵称或ID") },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = textPrimary, unfocusedTextColor = textPrimary,
                            cursorColor = iceBlue, focusedBorderColor = iceBlue,
                        ),
                    )
                    Spacer(Modifier.height(10.dp))
                }
                Text("选择礼物", color = textSecondary, fontSize = 12.sp)
                Spacer(Modifier.height(6.dp))
                // A failed load shows its error. Otherwise an empty list shows the spinner.
                if (loadError != null) {
                    Text(
                        loadError ?: "礼物加载失败", color = Color(0xFFFF8A8A), fontSize = 12.sp,
                    )
                } else if (gifts.isEmpty()) {
                    Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = iceBlue)
                    }
                } else {
                    // Three fixed columns, capped at 280dp, so a long list scrolls inside the
                    // 440dp column instead of pushing the note field out.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxWidth().heightIn(max = 280.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        items(gifts) { g ->
                            TextButton(onClick = { picked = g }) {
                                // Highlighting compares ids, not objects, so a preset gift found
                                // by find shows as selected.
                                Text(
                                    g.name.orEmpty(),
                                    color = if (picked?.id == g.id) iceBlue else textPrimary,
                                    fontSize = 12.sp,
                                )
                            }
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = note, onValueChange = { note = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("附言（可选）") },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = textPrimary, unfocusedTextColor = textPrimary,
                        cursorColor = iceBlue, focusedBorderColor = iceBlue,
                    ),
                )
            }
        },
        containerColor = surfaceDarker,
    )
}

/**
 * Edits the private-message gate. Saving stays disabled until the gate has loaded without error
 * and the stored gift has been resolved. A null pickedId stands for "any gift", both when loaded
 * and when saved.
 */
@Composable
fun DmGateDialog(onDismiss: () -> Unit, onSaved: (() -> Unit)? = null) {
    val ctx = LocalContext.current
    val repo = ctx.appFrom().repository
    var enabled by remember { mutableStateOf(false) }
    var gifts by remember { mutableStateOf<List<GiftItem>>(emptyList()) }
    var pickedId by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    // loaded becomes true only on a successful load. After a failure it stays false and loadError
    // drives both the text and the disabled save button.
    var loaded by remember { mutableStateOf(false) }
    var loadError by remember { mutableStateOf<String?>(null) }
    // 门槛所设礼物已不在礼物表中时记下其 id
    var danglingGid by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) {
        // The bundle is destructured into the gate and the gift list. enabled is true only when
        // the stored flag is exactly true, so null counts as off.
        repo.myGateBundle().onSuccess { (g, list) ->
            enabled = g.enabled == true
            gifts = list
            // A null, empty or whitespace-only gift id becomes null, meaning any gift. For
            // example, "  " trims to "" and then becomes null.
            val gid = g.giftId.orEmpty().trim()
            pickedId = gid.ifBlank { null }
            // 门槛指向的礼物已不在当前礼物表里
            if (gid.isNotBlank() && list.none { it.id == gid }) {
                danglingGid = gid
            }
            // loaded is set last, so the gift row is shown only after enabled, gifts and pickedId
            // are all filled in.
            loaded = true
        }.onFailure { e ->
            loadError = e.errMsg().ifBlank { "门槛设置加载失败" }
        }
    }
    // 加载未完成、加载出错或门槛礼物已失效时禁止保存
    val canSave = !busy && loaded && loadError == null && danglingGid == null
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(enabled = canSave, onClick = {
                if (!canSave) return@TextButton
                busy = true
                scope.launch {
                    // Both values are sent even when the switch is off, so the chosen gift is kept
                    // along with the disabled flag.
                    repo.dmGateSet(enabled, pickedId).onSuccess {
                        ctx.toast("密语门槛已保存")
                        onSaved?.invoke()
                        onDismiss()
                    }.onFailure { e -> ctx.toast(e.errMsg()) }
                    // busy is reset after either outcome. On failure the dialog stays open with
                    // the user's choices intact.
                    busy = false
                }
            }) { Text(if (busy) "保存中…" else "保存") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        title = { Text("私聊门槛", color = textPrimary, fontWeight = FontWeight.Bold) },
        text = {
            Column(Modifier.fillMaxWidth()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("开启私聊门槛", modifier = Modifier.weight(1f), color = textPrimary)
                    Switch(
                        checked = enabled,
                        onCheckedChange = { enabled = it },
                        colors = appSwitchColors(),
                    )
                }
                Text("开启后，对方需先送你礼物才能给你发私信。", color = textSecondary, fontSize = 12.sp)
                Spacer(Modifier.height(12.dp))
                Text("要求礼物（选「任意礼物」则不限种类）", color = textSecondary, fontSize = 12.sp)
                Spacer(Modifier.height(6.dp))
                // There are three display states: the load error, the loaded picker, or the
                // loading text shown while neither has happened.
                if (loadError != null) {
                    Text(
                        loadError ?: "门槛设置加载失败", color = Color(0xFFFF8A8A), fontSize = 12.sp,
                    )
                } else if (loaded) {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        item {
                            // Choosing "any gift" clears danglingGid too, which is one of the ways
                            // to unblock saving when the stored gift no longer exists.
                            TextButton(onClick = {
                                pickedId = null
                                danglingGid = null
                            }) {
                                Text(
                                    "任意礼物",
                                    color = if (pickedId == null) iceBlue else textSecondary,
                                    fontSize = 12.sp,
                                )
                            }
                        }
                        items(gifts) { g ->
                            TextButton(onClick = {
                                pickedId = g.id
                                danglingGid = null
                            }) {
                                Text(
                                    g.name.orEmpty(),
                                    color = if (pickedId == g.id) iceBlue else textSecondary,
                                    fontSize = 12.sp,
                                )
                            }
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    // 未选中礼物表中的礼物即不限礼物种类
                    val sel = gifts.firstOrNull { it.id == pickedId }
                    Text(
                        if (sel != null) "当前：需送「${sel.name}」才能私聊你"
                        else "当前：送任意礼物即可解锁私聊",
                        color = textSecondary, fontSize = 12.sp,
                    )
                } else {
                    Text("礼物加载中…", color = textSecondary, fontSize = 12.sp)
                }
            }
        },
        containerColor = surfaceDarker,
    )
}
