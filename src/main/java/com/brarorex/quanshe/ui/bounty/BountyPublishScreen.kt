/*
 * Builds the form for publishing an escrowed bounty. On entry it loads the hall config once, which
 * supplies the balance and the amount limits. The form collects a title, terms, an amount,
 * optional paid media with an unlock price, and a category, all kept in remembered state.
 * `canPublish` is derived from that state on every recomposition. The picker uploads each chosen
 * item in order and appends each success to `payMedia`. Publishing makes two repository calls in
 * order: create the order, then freeze the escrow through `bountyAccept`. A saved order id lets a
 * retry skip creation. `SealInput` is the shared styled field for the title, terms and amount.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.BountyFeedResponse
import com.brarorex.quanshe.ui.gleipnir.GleipnirSectionTitle
import com.brarorex.quanshe.ui.gleipnir.GleipnirTopBar
import com.brarorex.quanshe.ui.gleipnir.SealRed as sealRed
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.theme.Ink as ink
import kotlinx.coroutines.launch

/**
 * 悬赏大厅 · 立下契约（委托发布）
 * 余额提示 → 名目 → 契文 → 契币金额 → 媒体 → 分类 → 烙印生效（建单+托管）。
 */
@Composable
fun BountyPublishScreen(onBack: () -> Unit, onPublished: () -> Unit) {
    // The context is used twice: to reach the repository through `appFrom`, and by `uploadFile` to
    // read the picked URIs.
    val ctx = LocalContext.current
    val repo = appFrom(ctx).repository
    // Coroutines started from this scope, the upload loop and the publish sequence, are cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // This stays null until the feed loads, and the fallbacks below apply until then.
    var cfg by remember { mutableStateOf<BountyFeedResponse?>(null) }
    var title by remember { mutableStateOf("") }
    var detail by remember { mutableStateOf("") }
    // Holds raw text; the field's change handler keeps only digits, at most six of them.
    var amount by remember { mutableStateOf("") }  // 契币强制
    var busy by remember { mutableStateOf(false) }
    var err by remember { mutableStateOf<String?>(null) }
    // Set only after a successful create, and kept when the freeze fails, so the next tap goes
    // straight to the freeze step. It is plain `remember` state, so it does not outlive the
    // composition.
    var createdOrderId by remember { mutableStateOf<String?>(null) }
    // 付费媒体（可不填）
    var payMedia by remember { mutableStateOf<List<Map<String, String>>>(emptyList()) }
    // The unlock price sent with the create call; 0 is shown as free.
    var mediaPrice by remember { mutableIntStateOf(0) }
    var uploadingMedia by remember { mutableStateOf(false) }
    // The default must equal one of the `categories` strings so that one chip shows as selected.
    var selCat by remember { mutableStateOf("其他") }
    val categories = listOf("游戏陪玩", "技能服务", "线上任务", "其他")

    // Keyed on `Unit`, so this runs once per entry into composition. A failure only sets `err`,
    // which is shown above the publish button, and the fallback limits stay in use.
    LaunchedEffect(Unit) {
        // 加载配置（限额/收费/工期/余额），用于显示余额提示 + 金额校验
        repo.bountyFeed("hall").onSuccess { cfg = it }
            .onFailure { e -> err = e.message ?: "配置加载失败" }
    }

    // Fallback limits used while `cfg` or its nested config is missing.
    val min = cfg?.cfg?.min ?: 100
    val max = cfg?.cfg?.max ?: 50000
    // This defaults to 0, so publishing stays disabled until config loads: cost must be at least
    // `min` (100 by default) and also at most 0.
    val rechargeLeft = cfg?.rechargeLeft ?: 0
    // Empty text gives 0. Input is capped at six digits, so the largest value, 999999, fits an Int
    // and `toIntOrNull` cannot overflow here. With `min` 100, `max` 50000 and a balance of 3000,
    // an amount of 2500 passes while 4000 fails the balance check.
    val cost = amount.trim().toIntOrNull() ?: 0
    // 烙印按钮可用条件：名目+契文非空 + 金额在限额内 + 不超可用契币
    val canPublish = title.isNotBlank() && detail.isNotBlank() &&
        (cost >= min && cost <= max && cost <= rechargeLeft)

    // 多媒体选择器（图+视频混选，最多 6 张）→ 逐张上传 → payMedia
    val mediaLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(6)
    ) { uris ->
        if (uris.isEmpty()) return@rememberLauncherForActivityResult
        // Disables the add tile until the whole loop finishes, so a second picker cannot start
        // mid-upload.
        uploadingMedia = true
        scope.launch {
            // Uploads run one after another in picked order; a failed upload is skipped and the
            // loop moves on to the next URI.
            for (u in uris) {
                val r = repo.uploadFile(ctx, u)
                if (r.isSuccess) {
                    // A success holding null is skipped as well.
                    val up = r.getOrNull() ?: continue
                    // Any kind other than "video" is stored as "image". A new list is assigned
                    // instead of mutating the old one, so each upload triggers a recomposition and
                    // thumbnails appear one by one.
                    payMedia = payMedia + mapOf("url" to up.url, "kind" to if (up.kind == "video") "video" else "image")
                }
            }
            // Reset once every URI has been tried, whether or not any upload succeeded.
            uploadingMedia = false
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(ink), contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier.fillMaxSize()) {
            GleipnirTopBar(title = "立下契约", sub = "New Contract", onBack = onBack)

            // The whole form scrolls, so the publish button is reachable below long terms text.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp)
            ) {
                Spacer(Modifier.height(6.dp))

                // 余额提示：可用契币 + 限额 + 收费说明 + 工期提示
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(surfaceDark, RoundedCornerShape(12.dp))
                        .padding(14.dp)
                ) {
                    Row(verticalAlignment = Alignment.Bottom) {
                        // Shows 0 until the feed loads.
                        Text(
                            text = "$rechargeLeft", color = gold, fontSize = 24.sp,
                            fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif
                        )
                        Spacer(Modifier.width(6.dp))
                        Text(text = "可用契币", color = textSecondary, fontSize = 11.sp,
                            modifier = Modifier.padding(bottom = 3.dp))
                    }
                    Spacer(Modifier.height(8.dp))
                    val feeDesc = cfg?.cfg?.feeDesc
                    val deliver = cfg?.cfg?.deliverHours
                    val accept = cfg?.cfg?.acceptHours
                    // With min 100, max 50000, no fee text and `deliverHours` 24, this reads "悬赏限额
                    // 100 ~ 50000 契币 · 揭榜后 24h 内递交". Each optional part is added only when the
                    // config supplies it.
                    val tip = buildString {
                        append("悬赏限额 $min ~ $max 契币")
                        if (!feeDesc.isNullOrBlank()) append(" · $feeDesc")
                        if (deliver != null) append(" · 揭榜后 ${deliver}h 内递交")
                        if (accept != null) append(" · 递交后 ${accept}h 内验收")
                    }
                    Text(text = tip, color = textSecondary, fontSize = 10.5.sp, lineHeight = 16.sp)
                }
                Spacer(Modifier.height(16.dp))

                GleipnirSectionTitle("契约名目", "Title")
                // An edit that would pass 30 characters is rejected whole, so a long paste leaves
                // the title unchanged rather than cutting it short.
                SealInput(title, { if (it.length <= 30) title = it }, "一句话说清要做什么（30 字内）")
                Spacer(Modifier.height(16.dp))

                GleipnirSectionTitle("契文", "Terms & Acceptance")
                // Same whole-edit rejection, with a 500-character limit.
                SealInput(detail, { if (it.length <= 500) detail = it },
                    "要求与验收标准（越具体，仲裁越省心）", singleLine = false, minLines = 5)
                Spacer(Modifier.height(16.dp))

                // 契币（必填）：发布即冻结托管
                GleipnirSectionTitle("悬赏契币", "Escrow Amount")
                // Typing or pasting "12a345678" keeps the digits "12345678" and then the first
                // six, "123456".
                SealInput(amount, { amount = it.filter { c -> c.isDigit() }.take(6) },
                    "发布即冻结托管", number = true)
                // Shown only when there is a positive amount to freeze.
                if (cost > 0) {
                    Spacer(Modifier.height(6.dp))
                    Text(text = "挂榜即冻结 $cost 契币进托管 · 验收通过后划转揭榜人",
                        color = gold, fontSize = 11.sp)
                }
                // The same condition also makes `canPublish` false, so this warning explains why
                // the button is disabled.
                if (cost > rechargeLeft) {
                    Spacer(Modifier.height(4.dp))
                    Text(text = "可用契币不足（当前 $rechargeLeft）", color = sealRed, fontSize = 11.sp)
                }
                Spacer(Modifier.height(16.dp))

                // 媒体（可不填）
                GleipnirSectionTitle("付费媒体", "Paid Media")
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(surfaceDark, RoundedCornerShape(12.dp))
                        .padding(12.dp)
                ) {
                    Text(text = "上传图/视频，别人花契币才能看（平台抽 20%）", color = textSecondary, fontSize = 11.sp)
                    Spacer(Modifier.height(8.dp))
                    // 已选缩略 + 添加按钮
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Items are identified by index, and the ✕ removes by that index.
                        itemsIndexed(payMedia) { i, m ->
                            Box(
                                modifier = Modifier
                                    .size(64.dp)
                                    .background(ink, RoundedCornerShape(8.dp))
                                    .border(0.5.dp, gold.copy(alpha = 0.4f), RoundedCornerShape(8.dp)),
                                contentAlignment = Alignment.Center
                            ) {
                                coil.compose.AsyncImage(
                                    model = m["url"],
                                    contentDescription = null,
                                    contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                                    modifier = Modifier.fillMaxSize()
                                )
                                // 视频角标
                                if ((m["kind"] ?: "") == "video") {
                                    Text(text = "视频", color = gold, fontSize = 9.sp,
                                        modifier = Modifier.align(Alignment.BottomStart).padding(2.dp))
                                }
                                Text(text = "✕", color = sealRed, fontSize = 11.sp,
                                    modifier = Modifier.align(Alignment.TopEnd)
                                        .clickable { payMedia = payMedia.filterIndexed { idx, _ -> idx != i } }
                                        .padding(3.dp))
                            }
                        }
                        item {
                            Box(
                                modifier = Modifier
                                    .size(64.dp)
                                    .background(ink, RoundedCornerShape(8.dp))
                                    .border(0.5.dp, gold.copy(alpha = 0.4f), RoundedCornerShape(8.dp))
                                    .clickable(enabled = !uploadingMedia) {
                                        mediaLauncher.launch(
                                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)
                                        )
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                Text(text = if (uploadingMedia) "…" else "+ 图/视频", color = gold, fontSize = 11.sp)
                            }
                        }
                    }
                    // The price chips appear only while media exist. `mediaPrice` keeps its last
                    // value after every item is removed, and that value is still sent on create.
                    if (payMedia.isNotEmpty()) {
                        Spacer(Modifier.height(10.dp))
                        Text(text = "解锁价", color = textSecondary, fontSize = 11.sp)
                        Spacer(Modifier.height(6.dp))
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            // A fixed set of price options; any other value cannot be chosen.
                            items(listOf(0, 5, 10, 30, 60, 100)) { p ->
                                val sel = mediaPrice == p
                                Box(
                                    modifier = Modifier
                                        .background(if (sel) gold.copy(alpha = 0.16f) else Color.White.copy(alpha = 0.05f), RoundedCornerShape(999.dp))
                                        .border(0.5.dp, gold.copy(alpha = if (sel) 0.6f else 0.15f), RoundedCornerShape(999.dp))
                                        .clickable { mediaPrice = p }
                                        .padding(horizontal = 12.dp, vertical = 6.dp)
                                ) {
                                    Text(text = if (p == 0) "免费" else "$p 币",
                                        color = if (sel) gold else textSecondary, fontSize = 12.sp)
                                }
                            }
                        }
                        if (mediaPrice > 0) {
                            Spacer(Modifier.height(6.dp))
                            val before = mediaPrice
                            // Integer division matches the 20% cut stated above: 5 gives 4, 30
                            // gives 24, 100 gives 80.
                            val after = (before * 80 / 100)
                            Text(text = "别人花 $before 契币解锁看图/视频 · 你到手 $after 币", color = gold, fontSize = 10.5.sp)
                        }
                    }
                }
                Spacer(Modifier.height(16.dp))

                GleipnirSectionTitle("契约分类", "Category")
                Spacer(Modifier.height(8.dp))
                // The four categories sit in one non-scrolling row.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    categories.forEach { c ->
                        val sel = selCat == c
                        Box(
                            modifier = Modifier
                                .background(if (sel) gold.copy(alpha = 0.16f) else Color.White.copy(alpha = 0.05f), RoundedCornerShape(999.dp))
                                .border(0.5.dp, gold.copy(alpha = if (sel) 0.6f else 0.15f), RoundedCornerShape(999.dp))
                                .clickable { selCat = c }
                                .padding(horizontal = 12.dp, vertical = 6.dp)
                        ) {
                            Text(text = c, color = if (sel) gold else textSecondary, fontSize = 12.sp)
                        }
                    }
                }
                // Holds the latest message from the config load, the create step or the freeze
                // step.
                if (err != null) {
                    Spacer(Modifier.height(8.dp))
                    Text(text = err!!, color = sealRed, fontSize = 11.sp)
                }
                Spacer(Modifier.height(24.dp))

                // 烙印生效 → 建单 + 托管冻结
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(if (canPublish) gold.copy(alpha = 0.14f) else Color.White.copy(alpha = 0.04f), RoundedCornerShape(10.dp))
                        .border(1.dp, gold.copy(alpha = if (canPublish) 0.55f else 0.2f), RoundedCornerShape(10.dp))
                        .clickable(enabled = canPublish && !busy) {
                            // Clears the previous message so a stale error does not stay beside a
                            // new attempt.
                            busy = true; err = null
                            scope.launch {
                                // 先建单（附件带上种类和解锁价）
                                val md = payMedia.filter { (it["url"] ?: "").isNotEmpty() }
                                // Publishing is two calls in sequence. orderId is set only when
                                // creation succeeds, now or on an earlier attempt, so the freeze
                                // step runs only for a created order.
                                var orderId: String? = createdOrderId
                                // Creation runs only if no earlier attempt produced an order. The
                                // delivery time is the fixed text "24小时", independent of the
                                // config's `deliverHours`.
                                if (orderId == null) repo.bountyCreate(
                                    title = title, description = detail, price = cost,
                                    category = selCat, deliveryTime = "24小时",
                                    payMedia = md, mediaPrice = mediaPrice
                                ).onSuccess { r ->
                                    orderId = (r.id ?: r.orderId)
                                    // Saved so a later retry reuses this order instead of creating
                                    // another.
                                    createdOrderId = orderId
                                }.onFailure { e -> err = e.message ?: "发布失败" }
                                // 建单成功 → 挂榜即托管冻结
                                orderId?.let { oid ->
                                    repo.bountyAccept(oid, "bounty")
                                        .onSuccess { onPublished() }
                                        .onFailure { e -> err = e.message ?: "托管冻结失败" }
                                }
                                // Reached after both steps, whether they succeeded or failed, so
                                // the button becomes usable again.
                                busy = false
                            }
                        }
                        .padding(vertical = 14.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The label switches while `busy`; the dimmed colour follows `canPublish`
                    // alone.
                    Text(text = if (busy) "烙印托管中…" else "烙 印 生 效", color = if (canPublish) gold else textSecondary.copy(alpha = 0.5f),
                        fontSize = 15.sp, fontWeight = FontWeight.Medium, fontFamily = FontFamily.Serif,
                        letterSpacing = 3.sp)
                }
                Spacer(Modifier.height(40.dp))
            }
        }
    }
}

// number=true 用数字键盘；singleLine=false + minLines 用多行。
@Composable
private fun SealInput(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    singleLine: Boolean = true,
    number: Boolean = false,
    minLines: Int = 1
) {
    // The field is fully controlled: it shows only what the caller stores, so the caller's
    // `onValueChange` filters decide which text is accepted. The number keyboard option changes
    // only the keyboard and does not block other characters, which is why the amount handler
    // filters digits itself.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        textStyle = TextStyle(color = textPrimary, fontSize = 13.sp),
        label = { Text(label, color = textSecondary, fontSize = 11.sp) },
        singleLine = singleLine,
        minLines = minLines,
        keyboardOptions = if (number) KeyboardOptions(
            keyboardType = KeyboardType.Number
        ) else KeyboardOptions.Default,
        colors = OutlinedTextFieldDefaults.colors(
            cursorColor = gold,
            focusedBorderColor = gold,
            unfocusedBorderColor = gold.copy(alpha = 0.3f),
            focusedLabelColor = gold,
            unfocusedLabelColor = textSecondary
        )
    )
}
