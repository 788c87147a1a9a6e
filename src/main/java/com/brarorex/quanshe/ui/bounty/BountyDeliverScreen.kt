/*
 * Collects a deliverable for one bounty, made of free text plus up to six picked images or videos,
 * and submits it through deliverBounty. The bounty is fetched once per id into state. That state
 * drives the summary card, the red deadline colouring and the expired-deadline dialog. Both
 * pickers append (uri, kind) pairs to one shared list, which the attachment rows render and remove
 * from by index. The submit box only responds when nothing is being sent and there is text or an
 * attachment. Its coroutine hands local busy and error holders to deliverBounty and copies them
 * back into sending and err once that call returns.
 */
package com.brarorex.quanshe.ui.bounty

import android.net.Uri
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.Bounty
import com.brarorex.quanshe.ui.gleipnir.GleipnirSectionTitle
import com.brarorex.quanshe.ui.gleipnir.GleipnirTopBar
import com.brarorex.quanshe.ui.gleipnir.SealRed as sealRed
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Ink as ink
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.launch

/**
 * 《悬赏榜》受方交付台——录入信物（文字草稿 + 图片/视频附件），点「递交信物」提交；
 * 送出成功后返回上一页。
 */
@Composable
fun BountyDeliverScreen(id: String, onBack: () -> Unit) {
    val context = LocalContext.current
    val repo = context.appFrom().repository
    val scope = rememberCoroutineScope()

    // Stays null until the detail fetch succeeds. Until then the title falls back to a loading
    // text, the amount shows 0, and the expired dialog is suppressed.
    var bounty by remember { mutableStateOf<Bounty?>(null) }
    var draft by remember { mutableStateOf("") }
    val picked = remember { mutableStateListOf<Pair<Uri, String>>() } // (uri, "image" | "video")
    // True from the submit tap until deliverBounty returns. It disables the submit box and swaps
    // its label to the in-progress text.
    var sending by remember { mutableStateOf(false) }
    // Shared by the detail fetch and delivery failures. A new submit clears it first, so an old
    // message disappears when the user retries.
    var err by remember { mutableStateOf<String?>(null) }

    // 多选图片
    val imagePicker = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(maxItems = 4)
    ) { uris ->
        if (uris.isNotEmpty()) uris.forEach { if (picked.size < 6) picked.add(it to "image") }
    }
    // 多选视频
    val videoPicker = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(maxItems = 2)
    ) { uris ->
        if (uris.isNotEmpty()) uris.forEach { if (picked.size < 6) picked.add(it to "video") }
    }

    // Keyed on id, so the fetch runs once on entry and again only if the id changes. On failure
    // the bounty stays null, which keeps the expired dialog hidden.
    LaunchedEffect(id) {
        repo.bountyDetail(id)
            .onSuccess { bounty = it.bounty }
            .onFailure { err = it.errMsg() }
    }

    // Computed during composition from the loaded deadline, so the value shown is refreshed only
    // when this screen recomposes. Only values from 1 to 7200 turn the line red. Zero or below
    // means expired, which the dialog at the end handles instead.
    val left = leftOf(bounty?.deliverDeadline)

    Box(modifier = Modifier.fillMaxSize().background(ink)) {
        Column(modifier = Modifier.fillMaxSize()) {
            GleipnirTopBar("交付台", "Delivery Desk", onBack = onBack)

            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)
            ) {
                // 卷宗摘要
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .background(surfaceDark, RoundedCornerShape(12.dp)).padding(14.dp)
                ) {
                    Text(
                        text = bounty?.title ?: "卷宗加载中…",
                        color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 2,
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "悬赏 ${bounty?.amount ?: 0} 契币 · 递交截止剩余 ${fmtLeft(left)}",
                        // 剩余不足两小时标红
                        color = if (left in 1L..7200L) sealRed else textSecondary,
                        fontSize = 11.sp,
                    )
                    // A missing bounty or zero rejects hides the notice. Any positive count, such
                    // as 2, shows it with that number.
                    if ((bounty?.rejects ?: 0) > 0) {
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = "该契约已被驳回 ${bounty?.rejects} 次，请对照要求完善信物。",
                            color = sealRed, fontSize = 11.sp,
                        )
                    }
                }

                Spacer(Modifier.height(16.dp))
                GleipnirSectionTitle("信物内容", "Deliverable")
                OutlinedTextField(
                    value = draft, onValueChange = { draft = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(color = textPrimary, fontSize = 13.sp),
                    label = { Text("录入信物文字（说明/链接等）", fontSize = 12.sp) },
                    minLines = 4, maxLines = 8,
                    colors = OutlinedTextFieldDefaults.colors(
                        cursorColor = gold,
                        focusedBorderColor = gold, unfocusedBorderColor = gold.copy(alpha = 0.3f),
                        focusedLabelColor = gold, unfocusedLabelColor = textSecondary,
                    ),
                )

                Spacer(Modifier.height(14.dp))
                // The 6 in the caption mirrors the cap enforced in both picker callbacks.
                GleipnirSectionTitle("信物附件", "Attachments · ${picked.size}/6")
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    // Each chip passes a media-type filter to its own launcher, so the image
                    // launcher only offers images and the video launcher only videos. That is what
                    // makes the "image"/"video" tag added in each callback match the real file
                    // type.
                    PickerChip("＋ 图片") {
                        imagePicker.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
                    }
                    PickerChip("＋ 视频") {
                        videoPicker.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)
                        )
                    }
                }
                if (picked.isNotEmpty()) {
                    Spacer(Modifier.height(10.dp))
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The numbering in each label is the position in the combined list, not
                        // per kind. With one image followed by one video, the video reads "视频信物
                        // 2", and removing the image renumbers it to 1.
                        picked.forEachIndexed { i, (uri, kind) ->
                            Row(
                                modifier = Modifier.fillMaxWidth()
                                    .background(surfaceDark, RoundedCornerShape(10.dp)).padding(8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Only images get a loaded thumbnail. Anything tagged otherwise
                                // gets a fixed placeholder box with a play glyph.
                                if (kind == "image") {
                                    AsyncImage(
                                        model = uri, contentDescription = null,
                                        modifier = Modifier.size(48.dp)
                                            .background(surfaceDarker, RoundedCornerShape(6.dp)),
                                        contentScale = ContentScale.Crop,
                                    )
                                } else {
                                    Box(
                                        modifier = Modifier.size(48.dp)
                                            .background(surfaceDarker, RoundedCornerShape(6.dp)),
                                        contentAlignment = Alignment.Center,
                                    ) { Text("▶", color = gold, fontSize = 16.sp) }
                                }
                                Spacer(Modifier.width(10.dp))
                                Text(
                                    text = (if (kind == "image") "图片信物 " else "视频信物 ") + (i + 1),
                                    modifier = Modifier.weight(1f), color = textSecondary, fontSize = 12.sp,
                                )
                                Text(
                                    text = "移除", color = sealRed.copy(alpha = 0.85f), fontSize = 12.sp,
                                    modifier = Modifier.clickable { picked.removeAt(i) }.padding(6.dp),
                                )
                            }
                        }
                    }
                }

                // One slot shows either a fetch error or a delivery error, whichever was set last.
                err?.let {
                    Spacer(Modifier.height(10.dp))
                    Text(text = it, color = sealRed, fontSize = 11.sp)
                }

                Spacer(Modifier.height(24.dp))
                // Text made only of spaces counts as empty. A blank draft with a single image is
                // still sendable, while blank text with no attachments greys the box and disables
                // the tap.
                val nothingToSend = draft.isBlank() && picked.isEmpty()
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .background(
                            if (nothingToSend) faintWhite() else gold.copy(alpha = 0.14f),
                            RoundedCornerShape(10.dp),
                        )
                        .border(1.dp, gold.copy(alpha = if (nothingToSend) 0.2f else 0.55f), RoundedCornerShape(10.dp))
                        .clickable(enabled = !sending && !nothingToSend) {
                            sending = true; err = null
                            // This runs in the composition's scope, so it is cancelled if the
                            // screen leaves composition before the delivery returns.
                            scope.launch {
                                // deliverBounty writes to these fresh holders rather than to the
                                // screen state. The draft is handed over as a new state holding
                                // the String current at tap time.
                                val busy = mutableStateOf(true); val failed = mutableStateOf("")
                                deliverBounty(picked, context, repo, id, busy, failed, mutableStateOf(draft), onBack)
                                // Runs after deliverBounty returns, so sending takes the final
                                // busy value. An empty failure text maps back to null, so no error
                                // line is shown.
                                sending = busy.value; err = failed.value.ifEmpty { null }
                            }
                        }.padding(vertical = 14.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = if (sending) "封印递交中…" else "递 交 信 物",
                        color = if (nothingToSend) textSecondary.copy(alpha = 0.5f) else gold,
                        fontSize = 14.sp, fontWeight = FontWeight.Medium, fontFamily = FontFamily.Serif, letterSpacing = 2.sp,
                    )
                }
                Spacer(Modifier.height(40.dp))
            }
        }
    }

    // Dismissing the dialog or tapping its button leaves the screen through onBack. Requiring a
    // loaded bounty keeps it from appearing before the fetch returns.
    if (left <= 0L && bounty != null) {
        AlertDialog(
            onDismissRequest = onBack,
            confirmButton = {
                Text(
                    text = "返回", color = gold, fontSize = 13.sp,
                    modifier = Modifier.clickable(onClick = onBack).padding(8.dp),
                )
            },
            title = { Text("递交期限已过", color = gold, fontSize = 15.sp, fontFamily = FontFamily.Serif, fontWeight = FontWeight.Medium) },
            text = { Text("该卷宗的递交截止时间已过，已无法再录入信物。", color = textSecondary, fontSize = 12.sp) },
            containerColor = surfaceDark,
        )
    }
}

/** 附件选择钮（＋ 图片 / ＋ 视频）。 */
@Composable
private fun PickerChip(text: String, onClick: () -> Unit) {
    // A 999.dp corner radius is larger than the chip's half-height, so the shape is clamped to
    // fully rounded capsule ends at any text width.
    Box(
        modifier = Modifier
            .background(surfaceDark, RoundedCornerShape(999.dp))
            .border(0.5.dp, gold.copy(alpha = 0.35f), RoundedCornerShape(999.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) { Text(text = text, color = gold, fontSize = 12.sp, letterSpacing = 1.sp) }
}

/**
 * Background used for the submit box while there is nothing to send. It is nearly transparent over
 * the dark page, in place of the gold tint used when sendable.
 */
private fun faintWhite(): Color = Color.White.copy(alpha = 0.04f)
