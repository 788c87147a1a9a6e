/*
 * Builds the post composer, which gathers text, up to six uploaded attachments, a topic, a poll
 * and a set of posting options into remembered state. preFilledTitle picks the mode. In domain
 * mode the topic picker, per-image circle toggle, review and price sections are hidden and a
 * contract section appears. Attachments go through upload and then uploadMedia, which compresses
 * videos when possible, writes progress into a shared percentage, and returns the server url that
 * is appended to files. The form's state holders are passed to PostTopBarActions in the top bar;
 * PublishPostBlock wraps a similar set of holders into a coroutine block that runs
 * ComposePostSubmitAction.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.media.MediaRecorder
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.util.FailureHint
import com.brarorex.quanshe.ui.util.FeedbackSheet
import com.brarorex.quanshe.ui.util.buildPart
import com.brarorex.quanshe.ui.util.buildVideoPartFromFile
import com.brarorex.quanshe.ui.util.compressVideo
import com.brarorex.quanshe.ui.util.fullUrl
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Ink as ink
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import kotlin.jvm.internal.Ref

/** 动态正文字数上限。 */
private const val POST_LIMIT = 1000

/** 收费档位（契币）。 */
private val PRICES = listOf(0, 10, 30, 50, 100)

/**
 * 发帖：文字、最多 6 个图片 / 视频 / 语音附件、拍照、投票、话题、收费、实名、闪照、投稿审核。
 * [preFilledTitle] 为 `domain__<did>__<cid>` 时进入领地发帖模式（可挂契约），否则作为正文预填。
 */
@Composable
fun ComposePostScreen(
    onClose: () -> Unit,
    preFilledTitle: String = "",
) {
    val ctx = LocalContext.current
    // Keyed on the context, so the repository is looked up again only if the context changes.
    val repo = remember(ctx) { appFrom(ctx).repository }
    val scope = rememberCoroutineScope()
    // For "domain__12__34" the prefix is removed and the rest is split on "__", giving ["12",
    // "34"]: did "12", cid "34". A missing second segment leaves cid empty, and any other title
    // gives null, which means normal mode.
    val domainParts = remember(preFilledTitle) {
        if (preFilledTitle.startsWith("domain__")) preFilledTitle.removePrefix("domain__").split("__") else null
    }
    val domainMode = domainParts != null
    val domainDid = domainParts?.getOrNull(0).orEmpty()
    val domainCid = domainParts?.getOrNull(1).orEmpty()
    // Fixed here and passed unchanged to the top bar actions.
    val boardId = ""

    // In domain mode the title only carries the ids, so the body starts empty; otherwise the title
    // prefills the body.
    val text = remember { mutableStateOf(if (domainMode) "" else preFilledTitle) }
    // Each attachment is a string map. The code here writes "url" and "kind" and reads "circle"
    // and "dur". The list is capped at six entries when uploads append.
    val files = remember { mutableStateOf<List<Map<String, String>>>(emptyList()) }
    val topic = remember { mutableStateOf("") }
    val pollOn = remember { mutableStateOf(false) }
    val pollQuestion = remember { mutableStateOf("") }
    // Starts with two empty options; the UI below keeps between two and eight.
    val pollOptions = remember { mutableStateOf(listOf("", "")) }
    val pollMulti = remember { mutableStateOf(false) }
    val review = remember { mutableStateOf(false) }
    val named = remember { mutableStateOf(false) }
    val price = remember { mutableIntStateOf(0) }
    val flash = remember { mutableStateOf(false) }
    val flashSec = remember { mutableStateOf(5) }
    val burnN = remember { mutableStateOf(1) }
    val burnMode = remember { mutableStateOf("resident") }
    val viewMode = remember { mutableStateOf("normal") }
    val visible = remember { mutableStateOf<String?>(null) }
    val expireH = remember { mutableStateOf(0) }
    val contractOn = remember { mutableStateOf(false) }
    val contractTitle = remember { mutableStateOf("") }
    val contractReward = remember { mutableStateOf(50) }
    val contractHours = remember { mutableStateOf(72) }
    val fanPromo = remember { mutableStateOf(false) }
    val domainPromo = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val failMsg = remember { mutableStateOf<String?>(null) }
    // One percentage shared by every in-flight upload; each new upload resets it to 0.
    val uploadPct = remember { mutableStateOf(0) }
    val uploading = remember { mutableStateOf(false) }
    // Counts in-flight uploads, so uploading stays true until the last one finishes.
    val pendingUploads = remember { mutableIntStateOf(0) }
    val recording = remember { mutableStateOf(false) }
    val recSec = remember { mutableIntStateOf(0) }
    val recorder = remember { mutableStateOf<MediaRecorder?>(null) }
    val audioFile = remember { mutableStateOf<File?>(null) }
    val photoUri = remember { mutableStateOf<Uri?>(null) }
    // Holds an action deferred until permLauncher reports its result.
    val pendingAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    val showFbSheet = remember { mutableStateOf(false) }
    // Topics live in shared HomeFeedState, and the effect below fetches them only when that list
    // is still empty.
    val topics = HomeFeedState.topics

    LaunchedEffect(Unit) { if (topics.value.isEmpty()) repo.topics().onSuccess { topics.value = it } }
    // Keyed on recording. When it turns false the effect restarts and the loop exits; the delay
    // comes first, so recSec reads 1 after the first second.
    LaunchedEffect(recording.value) {
        while (recording.value) { delay(1000); recSec.intValue += 1 }
    }
    // RecorderStopEffect supplies the dispose result for the recorder holder, which runs when the
    // composer leaves composition.
    DisposableEffect(Unit) { RecorderStopEffect(recorder) }

    // Each call bumps the counter and resets the bar. Success appends and truncates to six; the
    // counter drops on success or failure. Example: two uploads start, counter 2; the first
    // finishes, counter 1 and the bar stays; the second finishes, counter 0 and the bar hides.
    val upload: (Uri, String) -> Unit = { uri, kind ->
        pendingUploads.intValue += 1
        uploading.value = true
        uploadPct.value = 0
        scope.launch {
            uploadMedia(ctx, repo, uri, kind, uploadPct)?.let { url ->
                files.value = (files.value + mapOf("url" to url, "kind" to kind)).take(6)
            }
            pendingUploads.intValue -= 1
            uploading.value = pendingUploads.intValue > 0
        }
    }
    // The picker allows six, then the callback keeps only the free slots. With four attached and
    // five picked, two upload. Uploads still in flight are not counted here, which the take(6) on
    // append covers.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(6)) { uris ->
        uris.take(6 - files.value.size).forEach { upload(it, "image") }
    }
    val videoPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) upload(uri, "video")
    }
    // TakePicture only reports success; the image is at the Uri stored in photoUri, so that must
    // be set before launching.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val u = photoUri.value
        if (ok && u != null) upload(u, "image")
    }
    // The pending action is cleared before deciding, so it never runs twice. It runs only if every
    // requested permission was granted; an empty result map also counts as all granted.
    val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { res ->
        val act = pendingAction.value
        pendingAction.value = null
        if (res.values.all { it }) act?.invoke() else Toast.makeText(ctx, "没有权限", Toast.LENGTH_SHORT).show()
    }

    // imePadding keeps the form above the soft keyboard.
    Column(Modifier.fillMaxSize().background(ink).imePadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            ComposePostScreenIconButtonContent(onClose).invoke()
            Text(
                if (domainMode) "发到领地" else "发动态", color = textPrimary, fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f),
            )
            // Called with this Row's scope so the actions lay out in the top bar.
            PostTopBarActions(
                ctx, domainMode, POST_LIMIT, scope, text, files, pollOn, pollOptions, pollQuestion, pollMulti,
                review, topic, busy, failMsg, repo, domainDid, domainCid, boardId, contractOn, contractTitle,
                contractReward, contractHours, flash, named, expireH, onClose, burnN, visible, flashSec,
                burnMode, viewMode, price, fanPromo, domainPromo, uploading,
            ).invoke(this)
        }
        // Weighted so the scrolling form takes the space left below the top bar.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 14.dp)) {
            // The counter shows the trimmed length against POST_LIMIT; the field itself does not
            // cut input at the limit.
            OutlinedTextField(
                value = text.value,
                onValueChange = { text.value = it },
                placeholder = { Text("此刻想说什么…") },
                modifier = Modifier.fillMaxWidth().heightIn(min = 140.dp),
                supportingText = { Text("${text.value.trim().length} / $POST_LIMIT", fontSize = 11.sp) },
            )
            // ── 附件 ──
            val list = files.value
            if (list.isNotEmpty()) {
                LazyRow(Modifier.padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(list.size, key = FileIndexedKey(FileKey, list)) { i ->
                        val f = list[i]
                        // The circle flag counts only when its value is exactly "1".
                        val isCircle = f["circle"] == "1"
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Box(Modifier.size(84.dp).clip(RoundedCornerShape(8.dp)).background(Color.DarkGray)) {
                                // Images load as cropped thumbnails from the full url. Other kinds
                                // show a text label, and a voice note shows its "dur" value, or
                                // nothing, before "s".
                                if (f["kind"] == "image") {
                                    AsyncImage(fullUrl(f["url"]), null, Modifier.size(84.dp), contentScale = ContentScale.Crop)
                                } else {
                                    Text(
                                        if (f["kind"] == "video") "视频" else "语音 ${f["dur"] ?: ""}s",
                                        color = textPrimary, fontSize = 12.sp, modifier = Modifier.align(Alignment.Center),
                                    )
                                }
                                Icon(
                                    Icons.Filled.Close, null, tint = Color.White,
                                    modifier = Modifier.align(Alignment.TopEnd).size(18.dp).clickable(onClick = RemoveFileAction(f, files)),
                                )
                            }
                            // The circle-visibility toggle is offered only for images, and not in
                            // domain mode.
                            if (f["kind"] == "image" && !domainMode) {
                                Text(
                                    if (isCircle) "✓ 圈内可见" else "圈内可见", fontSize = 11.sp,
                                    color = if (isCircle) gold else textSecondary,
                                    modifier = Modifier.clickable(onClick = ToggleCircleAction(files, i, isCircle)).padding(2.dp),
                                )
                            }
                        }
                    }
                }
            }
            if (uploading.value) {
                // uploadPct runs 0–100, so 50 draws a half-filled bar.
                LinearProgressIndicator(progress = { uploadPct.value / 100f }, modifier = Modifier.fillMaxWidth(), color = gold)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.padding(vertical = 6.dp)) {
                OutlinedButton(onClick = PickImageAction(ctx, picker, files)) { Text("图片", fontSize = 12.sp) }
                OutlinedButton(onClick = PickVideoAction(ctx, videoPicker, files)) { Text("视频", fontSize = 12.sp) }
                OutlinedButton(onClick = TakePhotoClick(ctx, files, cameraLauncher, photoUri, permLauncher, pendingAction)) { Text("拍照", fontSize = 12.sp) }
                OutlinedButton(
                    onClick = RecordButtonClick(ctx, recording, recSec, recorder, audioFile, scope, repo, uploading, files, permLauncher, pendingAction),
                ) { RecordButtonContent(recording, recSec) }
            }

            // ── 话题 ──
            if (!domainMode) {
                // Topic picking exists only outside domain mode.
                SectionTitle("话题（必选）")
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Topics with a null or blank id are skipped; tapping the selected chip again
                    // clears the choice.
                    val ts = topics.value.filter { !it.id.isNullOrBlank() }
                    items(ts.size, key = { i -> TopicItemKey(ts[i]) }) { i ->
                        val id = ts[i].id.orEmpty()
                        TopicChip(ts[i].label ?: id, topic.value == id) { topic.value = if (topic.value == id) "" else id }
                    }
                }
            }

            // ── 投票 ──
            OptionRow("发起投票", pollOn.value, PollOnToggle(pollOn))
            if (pollOn.value) {
                OutlinedTextField(
                    value = pollQuestion.value, onValueChange = PollQuestionChange(pollQuestion),
                    placeholder = { Text("投票问题") }, modifier = Modifier.fillMaxWidth(),
                )
                pollOptions.value.forEachIndexed { idx, opt ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(
                            value = opt, onValueChange = PollOptionChange(idx, pollOptions),
                            label = { PollOptionLabel(idx) }, modifier = Modifier.weight(1f),
                        )
                        // Removal is offered only above two options, so a poll never drops below
                        // two.
                        if (pollOptions.value.size > 2) {
                            Icon(Icons.Filled.Close, null, tint = textSecondary, modifier = Modifier.padding(6.dp).clickable(onClick = PollOptionRemove(idx, pollOptions)))
                        }
                    }
                }
                // The add button disappears at eight options.
                if (pollOptions.value.size < 8) TextButton(onClick = PollOptionAdd(pollOptions)) { Text("+ 添加选项", color = gold) }
                OptionRow("多选", pollMulti.value, PollMultiToggle(pollMulti))
            }

            // ── 选项 ──
            OptionRow("实名发布", named.value, NamedToggle(named))
            // The label shows the current flashSec value.
            OptionRow("闪照（看 ${flashSec.value} 秒即焚）", flash.value) { flash.value = it }
            if (domainMode) {
                OptionRow("挂契约", contractOn.value) { contractOn.value = it }
                if (contractOn.value) {
                    // Each edit is cut to 40 characters, so pasting 50 keeps the first 40.
                    OutlinedTextField(
                        value = contractTitle.value, onValueChange = { contractTitle.value = it.take(40) },
                        placeholder = { Text("契约标题") }, modifier = Modifier.fillMaxWidth(),
                    )
                    SectionTitle("赏金")
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp), content = ContractRewardChips(contractReward))
                    SectionTitle("有效期")
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp), content = ContractHoursChips(contractHours))
                }
            } else {
                OptionRow("投稿审核（通过后上墙）", review.value, ReviewToggle(review))
                // With review on, the price section is hidden, but any price already chosen stays
                // in price.
                if (!review.value) {
                    SectionTitle("收费")
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Each chip is keyed by its price value, and a chip shows as selected when
                        // it matches price.
                        items(PRICES.size, key = { i -> PriceKey(PRICES[i]) }) { i ->
                            val v = PRICES[i]
                            FilterChip(
                                selected = price.intValue == v,
                                onClick = PriceSelectClick(v, ctx, price, named),
                                label = { PriceLabel(v) },
                            )
                        }
                    }
                }
            }
            if (failMsg.value != null) {
                // Shown only while failMsg holds a message; the feedback click is wired to open
                // the feedback sheet.
                FailureHint(message = failMsg.value, onFeedback = FeedbackPostClick(failMsg, showFbSheet))
            }
            // Leaves space at the bottom so the last row can scroll clear of the screen edge.
            Spacer(Modifier.height(40.dp))
        }
    }
    // Composed outside the column so the sheet overlays the whole screen.
    if (showFbSheet.value) FeedbackSheet(onDismiss = { showFbSheet.value = false })
}

@Composable
private fun SectionTitle(t: String) {
    // Small gray label with extra top padding to separate sections.
    Text(t, color = textSecondary, fontSize = 12.sp, modifier = Modifier.padding(top = 12.dp, bottom = 4.dp))
}

@Composable
private fun OptionRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The label takes the remaining width, so the switch sits at the right edge.
    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = textPrimary, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

/** 上传一个附件并返回地址；视频先压缩。进度写入 uploadPct。 */
private suspend fun uploadMedia(ctx: Context, repo: AppRepository, uri: Uri, kind: String, uploadPct: MutableState<Int>): String? {
    // Mutable holders shared by the progress callbacks across the compression and upload phases.
    val lastPct = Ref.IntRef()
    val lastAt = Ref.LongRef()
    var tmp: File? = null
    val part = if (kind == "video") {
        // Temporary file in the cache's captured folder with a timestamped name; it is deleted on
        // every exit path below.
        val out = File(ctx.cacheDir, "captured/post_${System.currentTimeMillis()}.mp4")
        tmp = out
        out.parentFile?.mkdirs()
        // If compression fails, the part is built from the original Uri instead. After a
        // successful compression, lastPct is reset so the upload phase's tracking starts again
        // from zero.
        if (compressVideo(ctx, uri, out, UploadProgressPart(lastPct, lastAt, uploadPct))) {
            lastPct.element = 0
            buildVideoPartFromFile(out, UploadProgressCallback(lastPct, lastAt, uploadPct))
        } else {
            buildPart(ctx, uri, kind, UploadProgressCallback(lastPct, lastAt, uploadPct))
        }
    } else {
        buildPart(ctx, uri, kind, UploadProgressCallback(lastPct, lastAt, uploadPct))
    }
    // A part that cannot be built gives a toast and null, so the caller appends nothing and only
    // drops its counter.
    if (part == null) {
        tmp?.delete()
        Toast.makeText(ctx, "读取文件失败", Toast.LENGTH_SHORT).show()
        return null
    }
    return try {
        // On success the bar is set to 100 and a non-blank url is returned; a blank url gives
        // null. On failure the error text, or a fallback message if it is blank, is toasted.
        repo.uploadImage(part, kind).fold(
            { r -> UploadOkCallback(uploadPct)(100); r.url?.takeIf { it.isNotBlank() } },
            { e -> Toast.makeText(ctx, e.errMsg().ifBlank { "上传失败" }, Toast.LENGTH_SHORT).show(); null },
        )
    } finally {
        // Runs even if the upload throws, so the compressed temporary file never outlives the
        // call.
        tmp?.delete()
    }
}

/** 发布协程块：把当前表单交给 [ComposePostSubmitAction]。 */
internal fun PublishPostBlock(
    domainMode: Boolean,
    ctx: Context,
    repo: AppRepository,
    domainDid: String,
    domainCid: String,
    t: String,
    poll: Map<String, Any>?,
    boardId: String,
    files: MutableState<List<Map<String, String>>>,
    contractOn: MutableState<Boolean>,
    contractTitle: MutableState<String>,
    busy: MutableState<Boolean>,
    contractReward: MutableState<Int>,
    contractHours: MutableState<Int>,
    flash: MutableState<Boolean>,
    named: MutableState<Boolean>,
    expireH: MutableState<Int>,
    onBack: () -> Unit,
    failMsg: MutableState<String?>,
    review: MutableState<Boolean>,
    burnN: MutableState<Int>,
    visible: MutableState<String?>,
    flashSec: MutableState<Int>,
    burnMode: MutableState<String>,
    viewMode: MutableState<String>,
    price: MutableIntState,
    fanPromo: MutableState<Boolean>,
    domainPromo: MutableState<Boolean>,
    topic: MutableState<String>,
): suspend CoroutineScope.() -> Unit = {
    ComposePostSubmitAction(
        domainMode, ctx, repo, domainDid, domainCid, t, poll ?: emptyMap(), boardId, files, contractOn,
        contractTitle, busy, contractReward, contractHours, flash, named, expireH, onBack, failMsg, review,
        burnN, visible, flashSec, burnMode, viewMode, price, fanPromo, domainPromo, topic,
    ).invoke()
}
