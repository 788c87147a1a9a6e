/*
 * Renders a bounty hall where all figures and tasks live only in remembered Compose state, so they
 * reset whenever ContractScreen leaves composition. ContractScreen owns three vault counters, two
 * dialog flags and a snapshot task list. A LazyColumn shows the vault card (three VaultStat
 * cells), a ShieldMark notice and one ContractTaskCard per task, with a floating button drawn over
 * it. Confirming the draft dialog validates the input, inserts a new RECRUITING task at the top
 * and adds its bounty to escrow, which lowers the available amount the next time the dialog opens.
 * SealMark and ShieldMark draw icons scaled to their canvas size.
 */
package com.brarorex.quanshe.ui.gleipnir

import android.widget.Toast
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Ink as ink
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlin.math.cos
import kotlin.math.sin
import com.brarorex.quanshe.ui.gleipnir.SealRed as sealRed
import com.brarorex.quanshe.ui.gleipnir.SilverGrey as silverGrey

@Composable
fun ContractScreen(onBack: (() -> Unit)? = null) {
    // Seed balances for the vault card; with these numbers the draft dialog shows 12500 - 2000 -
    // 500 = 10000 as available.
    var vaultTotal  by remember { mutableStateOf(12500) }
    var vaultEscrow by remember { mutableStateOf(2000) }
    var vaultPending by remember { mutableStateOf(500) }
    // Dialog visibility flags; the dialogs below are composed only while their flag is true.
    var showWithdraw by remember { mutableStateOf(false) }
    var showDraft by remember { mutableStateOf(false) }
    val ctx = LocalContext.current

    // mutableStateListOf makes add(0, …) in the draft dialog trigger recomposition of the
    // LazyColumn; remember keeps the list across recompositions but not once the screen leaves
    // composition.
    val tasks = remember {
        mutableStateListOf<ContractTask>().apply {
            addAll(
                listOf(
                    ContractTask(
                        title = "征集一篇受训手记",
                        poster = "帛中管理者",
                        bounty = "800 星尘",
                        status = ContractStatus.RECRUITING,
                        desc = "字数不限，真实为上。录用即结，七日为期。",
                    ),
                    ContractTask(
                        title = "旧影像修复三帧",
                        poster = "守藏人",
                        bounty = "1,200 星尘",
                        status = ContractStatus.VERIFYING,
                        desc = "揭榜人已交活，托管中 1,200。48 小时无异议自动结算。",
                    ),
                    ContractTask(
                        title = "圈中规章注解",
                        poster = "锁链议会",
                        bounty = "2,000 星尘",
                        status = ContractStatus.DISPUTED,
                        desc = "双方对验收标准各执一词，已进入人工仲裁，资金保持托管冻结。",
                    ),
                    ContractTask(
                        title = "新人引导图一幅",
                        poster = "引路人",
                        bounty = "650 星尘",
                        status = ContractStatus.DONE,
                        desc = "验收通过，已划转 650，契约税 5% 计 32.5 由系统收取。",
                    ),
                )
            )
        }
    }

    // The floating button is declared after the Column in this Box, so it is drawn over the
    // scrolling list.
    Box(modifier = Modifier.fillMaxSize().background(ink)) {
        Column(modifier = Modifier.fillMaxSize()) {
            GleipnirTopBar("契约之所", "Gleipnir Contract Hall", onBack)

            // The 96dp bottom content padding lets the last rows scroll clear of the floating
            // button overlaid at BottomEnd.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 96.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item {
                    // Modifier order matters: the first padding insets the gradient from the
                    // screen edges, and the second insets the content inside the gradient.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .background(blackGoldBrush(), RoundedCornerShape(16.dp))
                            .padding(16.dp),
                    ) {
                        // Each VaultStat gets weight(1f), so the row splits into equal thirds
                        // whatever the digit counts.
                        Row(modifier = Modifier.fillMaxWidth()) {
                            VaultStat("总额", fmtSeal(vaultTotal), gold, Modifier.weight(1f))
                            VaultStat("托管中", fmtSeal(vaultEscrow), silverGrey, Modifier.weight(1f))
                            VaultStat("待结算", fmtSeal(vaultPending), textPrimary, Modifier.weight(1f))
                        }
                        Spacer(Modifier.height(12.dp))
                        // Only opens the dialog below; the vault numbers are not changed by this
                        // path.
                        GoldOutlineButton("提 取", { showWithdraw = true }, modifier = Modifier.align(Alignment.End))
                    }
                }
                item {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        ShieldMark(modifier = Modifier.size(22.dp))
                        Spacer(Modifier.width(8.dp))
                        Text("悬赏资金由系统托管，验收后划转", color = textSecondary, fontSize = 11.sp)
                    }
                }
                item {
                    Text(
                        "悬赏榜",
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                // Cards are addressed by index with no stable key. Inserting at index 0 shifts
                // every existing card down one slot.
                items(tasks.size) { i ->
                    ContractTaskCard(tasks[i], Modifier.padding(horizontal = 16.dp))
                }
                item {
                    Text(
                        "契约税 5% 由系统收取",
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        color = textSecondary,
                        fontSize = 10.sp,
                    )
                }
            }
        }

        // 立下契约 悬浮按钮
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(20.dp)
                .background(
                    Brush.horizontalGradient(listOf(gold.copy(alpha = 0.9f), gold.copy(alpha = 0.65f))),
                    RoundedCornerShape(999.dp),
                )
                .clickable { showDraft = true }
                .padding(horizontal = 20.dp, vertical = 13.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Add, null, modifier = Modifier.size(18.dp), tint = ink)
                Spacer(Modifier.width(6.dp))
                Text("立下契约", color = ink, fontSize = 14.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp)
            }
        }
    }

    // 提取 确认弹窗
    if (showWithdraw) {
        // Confirm and dismiss both just clear the flag; nothing else is read or written.
        AlertDialog(
            onDismissRequest = { showWithdraw = false },
            confirmButton = { TextButton(onClick = { showWithdraw = false }) { Text("知道了", color = gold) } },
            title = { Text("提取星尘", color = textPrimary) },
            text = { Text("演示版：提取流程未接入后端", color = textSecondary, fontSize = 12.sp) },
            containerColor = surfaceDark,
        )
    }

    // 立下契约 草稿弹窗
    if (showDraft) {
        // These fields are remembered inside the if block, so they are dropped when showDraft
        // turns false and the dialog reopens with empty fields.
        var dTitle by remember { mutableStateOf("") }
        var dBounty by remember { mutableStateOf("") }
        var dDesc by remember { mutableStateOf("") }
        // Recomputed on each composition, so it reflects escrow added by earlier drafts.
        // coerceAtLeast(0) keeps the displayed figure from going below zero.
        val available = (vaultTotal - vaultEscrow - vaultPending).coerceAtLeast(0)
        AlertDialog(
            onDismissRequest = { showDraft = false },
            confirmButton = {
                TextButton(onClick = {
                    val bounty = dBounty.trim().toIntOrNull() ?: 0
                    when {
                        // Checks run in order and only the first failure shows a toast. A blank
                        // title is reported even when the bounty is also invalid.
                        dTitle.isBlank() -> Toast.makeText(ctx, "请填写契约名目", Toast.LENGTH_SHORT).show()
                        bounty <= 0 -> Toast.makeText(ctx, "请填写悬赏星尘", Toast.LENGTH_SHORT).show()
                        // Example: with available 10000, a bounty of 10001 is rejected here, while
                        // 10000 passes and leaves 0 available afterwards.
                        bounty > available -> Toast.makeText(ctx, "可用星尘不足", Toast.LENGTH_SHORT).show()
                        else -> {
                            // Index 0 puts the newest contract at the top of the board. The bounty
                            // is formatted with fmtSeal so it matches the grouped style of the
                            // seeded entries.
                            tasks.add(
                                0,
                                ContractTask(
                                    title = dTitle.trim(),
                                    poster = "我",
                                    bounty = "${fmtSeal(bounty)} 星尘",
                                    status = ContractStatus.RECRUITING,
                                    desc = dDesc.trim(),
                                ),
                            )
                            // Only escrow grows and vaultTotal is unchanged. Because bounty never
                            // exceeds available, escrow plus pending stays within the total.
                            vaultEscrow += bounty
                            // Closing the dialog also discards dTitle, dBounty and dDesc, since
                            // their remember calls leave composition.
                            showDraft = false
                        }
                    }
                }) { Text("立约", color = gold) }
            },
            dismissButton = { TextButton(onClick = { showDraft = false }) { Text("取消", color = textSecondary) } },
            title = { Text("立下契约", color = gold, fontSize = 16.sp, fontWeight = FontWeight.Bold) },
            text = {
                Column {
                    // Shows the same available value that the confirm handler checks against.
                    Text("可用星尘 ${fmtSeal(available)} · 悬赏成立即冻结托管，验收后 48h 自动划转", color = textSecondary, fontSize = 11.sp, lineHeight = 16.sp)
                    Spacer(Modifier.height(10.dp))
                    SealField(dTitle, { dTitle = it }, "契约名目", singleLine = true)
                    Spacer(Modifier.height(8.dp))
                    // number = true only requests a numeric keyboard; characters are not filtered,
                    // which is why the confirm handler parses defensively.
                    SealField(dBounty, { dBounty = it }, "悬赏星尘", singleLine = true, number = true)
                    Spacer(Modifier.height(8.dp))
                    SealField(dDesc, { dDesc = it }, "契文（要求与验收标准）", singleLine = false)
                }
            },
            containerColor = surfaceDark,
        )
    }
}

@Composable
private fun SealField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    singleLine: Boolean = true,
    number: Boolean = false,
) {
    // A single-line field keeps minLines at 1. A multi-line field starts at two lines tall so the
    // description box looks larger before typing.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        textStyle = TextStyle(color = textPrimary, fontSize = 13.sp),
        label = { Text(label, color = textSecondary, fontSize = 11.sp) },
        keyboardOptions = KeyboardOptions(keyboardType = if (number) KeyboardType.Number else KeyboardType.Text),
        singleLine = singleLine,
        minLines = if (singleLine) 1 else 2,
        colors = OutlinedTextFieldDefaults.colors(
            cursorColor = gold,
            focusedBorderColor = gold,
            unfocusedBorderColor = gold.copy(alpha = 0.3f),
            focusedLabelColor = gold,
            unfocusedLabelColor = textSecondary,
        ),
    )
}

/**
 * Groups thousands with the default locale's separator; 12500 becomes "12,500" in locales that use
 * a comma.
 */
private fun fmtSeal(n: Int): String = "%,d".format(n)

/** 黑金斜向渐变底 */
private fun blackGoldBrush() = Brush.linearGradient(
    colorStops = arrayOf(
        0.0f to Color(0xFF1A1710),
        0.6f to surfaceDarker,
        1.0f to Color(0xFF141419),
    ),
)

// ── 托管面板 ─────────────────────────────────────────────────
@Composable
private fun VaultStat(label: String, value: String, tint: Color, modifier: Modifier = Modifier) {
    // Large serif value with the unit label bottom-aligned beside it. The 2dp bottom padding on
    // the unit nudges it up toward the value's baseline.
    Column(modifier = modifier) {
        Text(label, color = textSecondary, fontSize = 10.sp, letterSpacing = 2.sp)
        Spacer(Modifier.height(3.dp))
        Row(verticalAlignment = Alignment.Bottom) {
            Text(value, color = tint, fontSize = 19.sp, fontFamily = FontFamily.Serif)
            Spacer(Modifier.width(4.dp))
            Text("星尘", modifier = Modifier.padding(bottom = 2.dp), color = textSecondary, fontSize = 9.sp)
        }
    }
}

/**
 * Draws one task as a bordered card. task.status picks the accent and border colours, the badge
 * text and the footer row. Because the colour when is an expression, it must cover every
 * ContractStatus, so a new status needs a branch here.
 */
@Composable
internal fun ContractTaskCard(task: ContractTask, modifier: Modifier = Modifier) {
    // 状态主色与描边色
    val (accent, borderColor) = when (task.status) {
        // Returns an accent-and-border Pair. DONE uses a faint white border instead of a tint of
        // its accent, so finished tasks look muted.
        ContractStatus.RECRUITING -> gold to gold.copy(alpha = 0.55f)
        ContractStatus.VERIFYING -> silverGrey to silverGrey.copy(alpha = 0.4f)
        ContractStatus.DISPUTED -> sealRed to sealRed.copy(alpha = 0.75f)
        ContractStatus.DONE -> textSecondary to Color.White.copy(alpha = 0.12f)
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(surfaceDark, RoundedCornerShape(14.dp))
            .border(0.5.dp, borderColor, RoundedCornerShape(14.dp))
            .padding(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f, fill = false) lets a short title take only its own width, keeping the
            // badge next to it, while a long title is capped and ellipsized instead of pushing the
            // badge off the row.
            Text(
                task.title,
                modifier = Modifier.weight(1f, fill = false),
                color = textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Spacer(Modifier.width(8.dp))
            Box(
                modifier = Modifier
                    .background(accent.copy(alpha = 0.12f), RoundedCornerShape(999.dp))
                    .padding(horizontal = 9.dp, vertical = 3.dp),
            ) {
                // The badge background reuses the accent at 12% alpha, so the chip always matches
                // the card's status colour.
                Text(task.status.label, color = accent, fontSize = 10.sp, letterSpacing = 1.sp)
            }
        }
        Spacer(Modifier.height(4.dp))
        Text("委托人 ${task.poster} · 悬赏 ${task.bounty}", color = textSecondary, fontSize = 11.sp)
        Spacer(Modifier.height(6.dp))
        // Limited to two lines, so cards keep a similar height regardless of description length.
        Text(
            task.desc,
            color = textSecondary,
            fontSize = 12.sp,
            lineHeight = 17.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        Spacer(Modifier.height(10.dp))
        // The footer varies by status. Only RECRUITING gets a clickable control; the other
        // statuses show static text.
        when (task.status) {
            ContractStatus.RECRUITING -> {
                // LocalContext must be read here in composable scope because the onClick lambda
                // below is not composable.
                val claimCtx = LocalContext.current
                GoldOutlineButton(
                    "揭 榜",
                    { Toast.makeText(claimCtx, "演示版：揭榜流未接入后端", Toast.LENGTH_SHORT).show() },
                    modifier = Modifier.align(Alignment.End),
                )
            }
            ContractStatus.VERIFYING -> Text(
                "48 小时后自动结算",
                modifier = Modifier.align(Alignment.End),
                color = silverGrey.copy(alpha = 0.8f),
                fontSize = 11.sp,
            )
            ContractStatus.DISPUTED -> Text(
                "仲裁中 · 资金已冻结",
                modifier = Modifier.align(Alignment.End),
                color = sealRed,
                fontSize = 11.sp,
            )
            ContractStatus.DONE -> Text(
                "已抽成 5% · 契约闭环",
                modifier = Modifier.align(Alignment.End),
                color = textSecondary,
                fontSize = 11.sp,
            )
        }
    }
}

/**
 * Draws a faint outer ring, a solid centre disc and three small dots, all sized from the canvas's
 * shorter side.
 */
@Composable
fun SealMark(modifier: Modifier = Modifier, tint: Color = gold) {
    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height
        val cx = w / 2f
        val cy = h / 2f
        // Using the shorter side keeps the mark circular and inside a non-square canvas. Because
        // the stroke is centred on the radius, the ring's outer half (0.06r) extends past that
        // side.
        val r = w.coerceAtMost(h) / 2f
        drawCircle(tint.copy(alpha = 0.25f), radius = r, center = Offset(cx, cy), style = Stroke(width = r * 0.12f))
        drawCircle(tint.copy(alpha = 0.85f), radius = r * 0.32f, center = Offset(cx, cy))
        // 三枚小环点
        for (deg in listOf(-90f, 30f, 150f)) {
            val rad = Math.toRadians(deg.toDouble())
            val d = 0.62f * r
            // Example: on a 40px canvas, r = 20 and d = 12.4, so the -90 degree dot lands at (20,
            // 7.6) with radius 1.8.
            val x = cos(rad).toFloat() * d + cx
            val y = cy + d * sin(rad).toFloat()
            drawCircle(tint.copy(alpha = 0.7f), radius = r * 0.09f, center = Offset(x, y))
        }
    }
}

/**
 * Draws a shield outline with a check mark. Every coordinate is a fraction of the canvas, so the
 * shape stretches with non-square sizes.
 */
@Composable
fun ShieldMark(modifier: Modifier = Modifier, tint: Color = gold) {
    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height
        // The path goes from the top point (0.5w, 0.06h) to the right shoulder, curves down to the
        // bottom tip (0.5w, 0.96h), curves back up to the mirrored left shoulder, and close()
        // returns to the top.
        val shield = Path().apply {
            moveTo(w * 0.5f, 0.06f * h)
            lineTo(w * 0.92f, h * 0.2f)
            cubicTo(w * 0.92f, h * 0.62f, w * 0.72f, h * 0.84f, w * 0.5f, h * 0.96f)
            cubicTo(w * 0.28f, h * 0.84f, w * 0.08f, h * 0.62f, w * 0.08f, h * 0.2f)
            close()
        }
        // The translucent fill is drawn before the stroke so the outline sits on top. The stroke
        // width scales with w; at 22dp it is about 0.77dp.
        drawPath(shield, tint.copy(alpha = 0.18f))
        drawPath(shield, tint.copy(alpha = 0.8f), style = Stroke(width = w * 0.035f))
        // 盾内对勾
        val check = Path().apply {
            // Three points with no close(), stroked only, so the check stays an open line.
            moveTo(0.34f * w, 0.5f * h)
            lineTo(0.46f * w, h * 0.62f)
            lineTo(0.68f * w, h * 0.36f)
        }
        drawPath(check, tint, style = Stroke(width = w * 0.05f))
    }
}
