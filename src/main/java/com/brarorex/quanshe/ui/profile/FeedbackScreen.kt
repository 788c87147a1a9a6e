/*
 * Renders the feedback screen, which has two tabs: one for submitting feedback and one listing the
 * user's earlier submissions. All form and list state lives in remembered MutableState holders,
 * and the submit and load routines read and write them from coroutines in the composition's scope.
 * A draft is consumed once from FeedbackBus and pre-fills the type and body. loadMine runs on
 * first composition, on every tap of the second tab and after each successful submit. submit
 * validates the text, optionally appends a device line, sends it through the repository and then
 * switches to the list tab.
 */
package com.brarorex.quanshe.ui.profile

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.FeedbackItem
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Divider as divider
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.FeedbackBus
import com.brarorex.quanshe.ui.util.FeedbackDraft
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * 我的 → 反馈中心：类型芯片 + 问题描述 + 附加机型版本开关 + 联系方式；
 *   · 「我的反馈」Tab 列出已提交的反馈、处理状态与回复。
 *   · 带着草稿进入时，首次进入从 FeedbackBus 预填，并在顶部提示来源。
 */
private data class FbType(val key: String, val label: String)

/**
 * Each key is what gets sent as the feedback type, and each label is what the chip shows. The six
 * entries are split into three rows of two chips. The list tab also uses this table to turn an
 * item's stored type back into a label.
 */
private val FB_TYPES = listOf(
    FbType("bug", "功能异常"), FbType("suggest", "产品建议"),
    FbType("account", "账号问题"), FbType("charge", "充值/代币"),
    FbType("report", "举报投诉"), FbType("other", "其他"),
)

/**
 * onBack is called only by the top-bar back button. Nothing else here leaves the screen.
 */
@Composable
fun FeedbackScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    /**
     * The repository is the only source for both loading and submitting feedback, and its calls
     * return a Result handled with onSuccess/onFailure.
     */
    val repo = ctx.appFrom().repository
    val scope = rememberCoroutineScope()

    // 从 FeedbackBus 取一次预填草稿
    val bus: FeedbackDraft? = remember { FeedbackBus.consume() }

    /**
     * Holds the selected tab: 0 shows the form and 1 shows the list. It is a delegated var, so it
     * is read and assigned directly, while the other holders use .value.
     */
    var tab by remember { mutableIntStateOf(0) } // 0 提交 / 1 我的反馈
    /**
     * A drafted type is used as-is. If it matches no FB_TYPES key, no chip is highlighted, but
     * that value is still submitted until the user picks a chip.
     */
    val type = remember { mutableStateOf(bus?.type ?: "bug") }
    val body = remember { mutableStateOf(bus?.content ?: "") }
    val contact = remember { mutableStateOf("") }
    /**
     * Defaults to checked, so the device line is appended unless the user unticks it before
     * submitting.
     */
    val withEnv = remember { mutableStateOf(true) }
    /**
     * Set true just before the submit coroutine starts and reset in both the success and failure
     * branches. While true it disables the button and changes its text.
     */
    val busy = remember { mutableStateOf(false) }
    /**
     * Shared by the validation messages, submit failures and loadMine failures. It is drawn only
     * inside the submit tab, so an error from loading the list shows up after switching back to
     * the form.
     */
    val err = remember { mutableStateOf<String?>(null) }
    val mine = remember { mutableStateOf<List<FeedbackItem>>(emptyList()) }
    /**
     * Drives the spinner only while the list is still empty. A refresh of an existing list keeps
     * the old items visible until the new ones arrive.
     */
    val mineLoading = remember { mutableStateOf(false) }

    /**
     * Each call launches its own coroutine in the composition scope, which is cancelled when the
     * screen leaves composition. On failure the previous list is kept and only err changes.
     */
    fun loadMine() {
        scope.launch {
            mineLoading.value = true
            repo.feedbackMine().onSuccess { mine.value = it }.onFailure { err.value = it.message }
            mineLoading.value = false
        }
    }

    /**
     * Keyed on Unit, so it runs once on first composition. This fills the count in the second
     * tab's title before the user opens that tab.
     */
    LaunchedEffect(Unit) { loadMine() }

    // 机型和版本信息
    val deviceInfo = remember {
        "—— 以下为自动信息，可删除 ——\nApp 2.3.98 (327) · " +
            "${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
    }

    /**
     * Validation runs synchronously before any coroutine starts. For example, "  hi  " trims to
     * "hi", whose length of 2 is below 5, so err is set and no request is sent.
     */
    fun submit() {
        val content = body.value.trim()
        if (content.isEmpty()) { err.value = "请先写一下遇到的问题"; return }
        if (content.length < 5) { err.value = "多写一点吧，太短了没法定位问题"; return }
        // Clearing err here removes the previous message as soon as a valid request starts.
        busy.value = true; err.value = null
        scope.launch {
            // take(2000) applies to the combined text, so the device line is cut first. A
            // 1990-character body plus "\n\n" leaves only 8 characters of deviceInfo. Without the
            // device line, only the field's own 2000 cap limits the length.
            val full = if (withEnv.value) "$content\n\n$deviceInfo".take(2000) else content
            // Contact is trimmed, and a blank field is sent as an empty string because the field
            // is optional.
            repo.feedbackSubmit(type.value, full, contact.value.trim())
                .onSuccess {
                    busy.value = false
                    Toast.makeText(ctx, "已收到，处理后会在「我的反馈」里回复你", Toast.LENGTH_LONG).show()
                    // Only the body and contact are cleared. The chosen type and the device toggle
                    // carry over to the next submission.
                    body.value = ""; contact.value = ""
                    tab = 1
                    // Switching the tab before reloading makes the list view show the spinner or
                    // the refreshed items, including the new entry.
                    loadMine()   // 提交后切到「我的反馈」并刷新
                }
                .onFailure { busy.value = false; err.value = it.message ?: "提交失败" }
        }
    }

    /**
     * The root Box paints the background. The inner Column stacks the top bar, the optional draft
     * hint, the tab row and the active tab's content.
     */
    Box(Modifier.fillMaxSize().background(surfaceDarker)) {
        Column(Modifier.fillMaxSize()) {
            // 顶栏
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, "返回", tint = textPrimary) }
                Text("反馈中心", color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            }

            // 带草稿进入时的来源提示
            bus?.from?.takeIf { it.isNotBlank() }?.let { fromTitle ->
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)
                        .background(gold.copy(alpha = 0.09f), RoundedCornerShape(9.dp))
                        .padding(horizontal = 11.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // This hint appears only when the draft carried a non-blank from value.
                    // Because the draft is remembered, the hint stays for the life of the screen
                    // even after the body is edited or cleared.
                    Text("已把「$fromTitle」的失败情况填进正文，改成你自己的话再提交即可",
                        color = gold.copy(alpha = 0.9f), fontSize = 11.sp, lineHeight = 16.sp)
                }
            }

            // Tab
            TabRow(selectedTabIndex = tab, containerColor = surfaceDarker, contentColor = gold, divider = {}) {
                // Returning to the form does not reload anything. The form keeps whatever was
                // typed.
                Tab(selected = tab == 0, onClick = { tab = 0 },
                    text = { Text("提交反馈", fontSize = 13.sp, fontWeight = FontWeight.SemiBold) })
                // Every tap reloads, even when this tab is already selected. The count in the
                // title reflects the last successful load.
                Tab(selected = tab == 1, onClick = { tab = 1; loadMine() },
                    text = { Text("我的反馈 · ${mine.value.size}", fontSize = 13.sp, fontWeight = FontWeight.SemiBold) })
            }

            // Each branch creates its own rememberScrollState. Switching tabs discards the other
            // branch, so its scroll position restarts at the top.
            if (tab == 0) {
                // —— 提交 Tab —— //
                Column(
                    Modifier.fillMaxSize().verticalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp),
                ) {
                    Spacer(Modifier.height(14.dp))
                    Text("问题类型", color = gold, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    // 类型芯片 3×2
                    FB_TYPES.chunked(2).forEach { row ->
                        Row(Modifier.fillMaxWidth().padding(bottom = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top) {
                            // Each chip gets weight(1f), so the chips in a row share its width
                            // equally.
                            row.forEach { t ->
                                val on = type.value == t.key
                                // Tapping a chip only sets type.value. The highlight comes from
                                // comparing each key with that value, so exactly one chip is
                                // highlighted whenever the type is a known key.
                                Surface(
                                    onClick = { type.value = t.key },
                                    modifier = Modifier.weight(1f),
                                    shape = RoundedCornerShape(9.dp),
                                    color = if (on) gold.copy(alpha = 0.16f) else surfaceDark,
                                    border = if (on) androidx.compose.foundation.BorderStroke(1.dp, gold.copy(alpha = 0.6f)) else null,
                                ) {
                                    Text(t.label, modifier = Modifier.padding(vertical = 11.dp),
                                        color = if (on) gold else textPrimary, fontSize = 13.sp,
                                        fontWeight = if (on) FontWeight.SemiBold else FontWeight.Normal,
                                        textAlign = TextAlign.Center)
                                }
                            }
                        }
                    }
                    if (FB_TYPES.size % 2 == 1) Spacer(Modifier.height(0.dp))

                    Spacer(Modifier.height(6.dp))
                    // 问题描述
                    Text("说说具体发生了什么", color = gold, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(6.dp))
                    Text("越具体越好处理：在哪一页、点了什么、看到了什么。闪退的话写下大致的操作步骤就行。",
                        color = textSecondary, fontSize = 11.sp, lineHeight = 17.sp)
                    Spacer(Modifier.height(8.dp))
                    // onValueChange rejects any edit whose result would exceed 2000 characters. An
                    // overflowing paste is dropped entirely rather than truncated. The counter
                    // below shows the current length.
                    OutlinedTextField(
                        value = body.value,
                        onValueChange = { if (it.length <= 2000) body.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = {
                            Text("例：广场里点开带视频的帖子，转圈十几秒后黑屏，声音有但画面没有。Wi-Fi 和流量都试过。",
                                color = textSecondary.copy(alpha = 0.6f), fontSize = 12.sp)
                        },
                        supportingText = { Text("${body.value.length}/2000", color = textSecondary.copy(alpha = 0.6f), fontSize = 11.sp) },
                        maxLines = 12,
                        minLines = 6,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = textPrimary, unfocusedTextColor = textPrimary, cursorColor = gold,
                            focusedBorderColor = gold, unfocusedBorderColor = divider),
                    )

                    Spacer(Modifier.height(10.dp))
                    // 附加机型版本
                    Row(Modifier.fillMaxWidth().clickable { withEnv.value = !withEnv.value },
                        verticalAlignment = Alignment.CenterVertically) {
                        // Both the checkbox and the whole row toggle withEnv. The toggle only
                        // affects whether the device line is appended when submit runs.
                        Checkbox(checked = withEnv.value, onCheckedChange = { withEnv.value = it },
                            colors = CheckboxDefaults.colors(checkedColor = gold, uncheckedColor = divider))
                        Column(Modifier.weight(1f)) {
                            Text("附上机型和版本号", color = textPrimary, fontSize = 13.sp)
                            // substringAfter("\n") drops the header line, leaving the app and
                            // device line. The copy button puts that same text on the clipboard.
                            Text(deviceInfo.substringAfter("\n"), color = textSecondary, fontSize = 10.sp, lineHeight = 14.sp)
                        }
                        // The safe cast gives null if the service is not a ClipboardManager. In
                        // that case nothing is copied, but the toast still appears.
                        IconButton(onClick = {
                            val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                            cm?.setPrimaryClip(ClipData.newPlainText("env", deviceInfo.substringAfter("\n")))
                            Toast.makeText(ctx, "已复制", Toast.LENGTH_SHORT).show()
                        }) { Icon(Icons.Filled.ContentCopy, null, modifier = Modifier.size(16.dp), tint = textSecondary) }
                    }

                    // 联系方式
                    Spacer(Modifier.height(8.dp))
                    // Capped at 100 characters with the same rule as the body: an edit that would
                    // go over is rejected whole.
                    OutlinedTextField(
                        value = contact.value,
                        onValueChange = { if (it.length <= 100) contact.value = it },
                        label = { Text("联系方式") },
                        placeholder = { Text("你的 ID 或联系方式（方便我们回复·选填）") },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = textPrimary, unfocusedTextColor = textPrimary, cursorColor = gold,
                            focusedBorderColor = gold, unfocusedBorderColor = divider),
                    )

                    // The error box is composed only while err is non-null, and it sits just above
                    // the submit button.
                    err.value?.let {
                        Spacer(Modifier.height(10.dp))
                        Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp),
                            color = Color(0xFFC25A5A).copy(alpha = 0.12f)) {
                            Text(it, modifier = Modifier.padding(12.dp), color = Color(0xFFE08A8A), fontSize = 12.sp)
                        }
                    }

                    Spacer(Modifier.height(16.dp))
                    // Disabling the button while busy stops a second tap from starting another
                    // request. Validation failures never set busy, so the button stays enabled.
                    Button(
                        onClick = { submit() },
                        modifier = Modifier.fillMaxWidth().height(46.dp),
                        enabled = !busy.value,
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = if (busy.value) surfaceDarker else gold.copy(alpha = 0.9f)),
                    ) {
                        // The text and colours switch between the idle and in-progress states
                        // based only on busy.
                        Text(if (busy.value) "提交中…" else "提交反馈",
                            color = if (busy.value) textSecondary else Color(0xFF141418),
                            fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.height(8.dp))
                    Text("每人每天最多提交 10 条。处理结果会推送到「消息 · 通知」，也可以回这一页看。",
                        color = textSecondary.copy(alpha = 0.7f), fontSize = 11.sp, lineHeight = 16.sp)
                    Spacer(Modifier.height(40.dp))
                }
            } else {
                // —— 我的反馈 Tab —— //
                if (mineLoading.value && mine.value.isEmpty()) {
                    // The spinner appears only when a load is running and there is nothing to show
                    // yet.
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(Modifier.size(24.dp), color = gold) }
                } else if (mine.value.isEmpty()) {
                    // Shown when the list is empty and no load is running, which includes a failed
                    // first load. Its button switches tabs without reloading.
                    Box(Modifier.fillMaxSize().padding(40.dp), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("还没有提交过反馈", color = textSecondary, fontSize = 13.sp)
                            Spacer(Modifier.height(10.dp))
                            TextButton(onClick = { tab = 0 }) { Text("去提交一条 >", color = gold, fontWeight = FontWeight.SemiBold) }
                        }
                    }
                } else {
                    // Items are drawn in a scrolling Column rather than a lazy list, so every
                    // entry is composed at once.
                    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
                        Spacer(Modifier.height(12.dp))
                        mine.value.forEach { item ->
                            Surface(modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
                                shape = RoundedCornerShape(12.dp), color = surfaceDark) {
                                Column(Modifier.padding(14.dp)) {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Surface(shape = RoundedCornerShape(5.dp),
                                            color = gold.copy(alpha = 0.13f)) {
                                            // The label falls back in order: the matching FB_TYPES
                                            // label, then the raw stored type, then an empty
                                            // string when the type is null.
                                            Text(
                                                FB_TYPES.firstOrNull { it.key == item.type }?.label ?: item.type ?: "",
                                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                                color = gold, fontSize = 10.sp,
                                            )
                                        }
                                        Spacer(Modifier.width(8.dp))
                                        // Only the exact status "open" shows as pending. Any other
                                        // value, including null, is shown as handled.
                                        Text(
                                            if (item.status == "open") "待处理" else "已处理",
                                            color = if (item.status == "open") Color(0xFFE0B65C) else Color(0xFF4CAF7D),
                                            fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
                                        )
                                        Spacer(Modifier.weight(1f))
                                        Text(fmtTs(item.createdAt), color = textSecondary.copy(alpha = 0.7f), fontSize = 11.sp)
                                    }
                                    Spacer(Modifier.height(8.dp))
                                    // A null content shows as empty text, so the card still
                                    // renders with its header row.
                                    Text(item.content ?: "", color = textPrimary, fontSize = 13.sp, lineHeight = 19.sp)
                                    // The reply block is added only when the reply is present and
                                    // not blank.
                                    item.reply?.takeIf { it.isNotBlank() }?.let { r ->
                                        Spacer(Modifier.height(10.dp))
                                        Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp),
                                            color = gold.copy(alpha = 0.08f)) {
                                            Text(r, modifier = Modifier.padding(8.dp), color = textPrimary, fontSize = 12.sp)
                                        }
                                    }
                                }
                            }
                        }
                        Spacer(Modifier.height(30.dp))
                    }
                }
            }
        }
    }
}

/**
 * Treats ts as seconds since the epoch and multiplies it by 1000 for Date. Null, zero or negative
 * values give an empty string.
 */
private fun fmtTs(ts: Long?): String {
    if (ts == null || ts <= 0) return ""
    // A new formatter is built on each call. The pattern has no year, the time zone is the device
    // default and Locale.CHINA is passed as the locale. Any exception while formatting yields an
    // empty string.
    return try { SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(ts * 1000)) } catch (_: Exception) { "" }
}
