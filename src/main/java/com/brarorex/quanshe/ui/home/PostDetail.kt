/*
 * Renders a post's detail screen and the pieces it shares: a top bar with a menu, a scrolling list
 * with the post header, a threaded comment list, a comment composer, and overlays for flash media,
 * gifts, receipts, posters and import. PostDetailScreen holds every piece of screen state in
 * remembered MutableState holders and passes those holders, not their values, into action and
 * content builders, so each builder can both read and write the shared state. Loading goes through
 * reload, which gets the same set of holders from the first launch, the retry hint and the
 * gift-sent callback. Overlays open when their holder turns non-empty or true, and close when it
 * is cleared. PostHead, CommentRow and ImportToDomainDialog are self-contained composables that
 * report user actions through callbacks, and loadFlash is the suspend step that turns a flash-open
 * result into viewer state.
 */
package com.brarorex.quanshe.ui.home

import android.Manifest
import android.content.Context
import android.media.MediaRecorder
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.Track
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.DetailComment
import com.brarorex.quanshe.data.model.DetailPost
import com.brarorex.quanshe.data.model.DomainChannel
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.model.FlashReceiptsResponse
import com.brarorex.quanshe.data.model.GiftReceived
import com.brarorex.quanshe.data.model.Poll
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.common.PollBlock
import com.brarorex.quanshe.ui.common.ReportDialog
import com.brarorex.quanshe.ui.gifts.GiftSendSheet
import com.brarorex.quanshe.ui.media.PosterDialog
import com.brarorex.quanshe.ui.media.VideoGenDialog
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.util.buildPart
import com.brarorex.quanshe.ui.util.fullUrl
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Ink as ink
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 详情页文字色。 */
internal object C {
    val Text: Color = textPrimary
}

/**
 * 帖子详情：头部卡片、评论与回复、闪照回执；底部评论输入（文字 / 图片 / 视频 / 语音）。
 * [onOpenUser] 打开用户主页；其余路由（钱包、视频、语音）走 [onOpen]。
 */
@Composable
fun PostDetailScreen(
    postId: String,
    onBack: () -> Unit,
    onOpenUser: (String) -> Unit,
    onOpen: (String) -> Unit = {},
) {
    val ctx = LocalContext.current
    // The repository is remembered per Context, so recomposition reuses one instance and only a
    // new Context looks it up again.
    val repo = remember(ctx) { appFrom(ctx).repository }
    val scope = rememberCoroutineScope()
    val pid = postId
    // user/<anon> 交给 onOpenUser，其余路由原样转出
    val route: (String) -> Unit = remember(onOpenUser, onOpen) {
        { r -> if (r.startsWith("user/")) onOpenUser(r.removePrefix("user/")) else onOpen(r) }
    }

    // post stays null until the first successful load; loading starts true so the very first frame
    // shows the spinner rather than the error hint.
    val post = remember { mutableStateOf<DetailPost?>(null) }
    val goneReason = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val errThrowable = remember { mutableStateOf<Throwable?>(null) }
    val recorded = remember { mutableStateOf(false) }
    val loading = remember { mutableStateOf(true) }

    val replyTo = remember { mutableStateOf<DetailComment?>(null) }
    val input = remember { mutableStateOf("") }
    // Each entry is (url, kind): the picker path uses kind "image" or "video", and the preview
    // treats any other kind as voice.
    val commentMedia = remember { mutableStateListOf<Pair<String, String>>() }
    val uploading = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val recording = remember { mutableStateOf(false) }
    val recorder = remember { mutableStateOf<MediaRecorder?>(null) }
    val audioFile = remember { mutableStateOf<java.io.File?>(null) }
    val recSec = remember { mutableStateOf(0) }

    // A blank or empty viewer holder means that overlay is closed; -1.0 is the stored "left" value
    // whenever the server gives none.
    val viewerFlashPid = remember { mutableStateOf("") }
    val viewerFlashLeft = remember { mutableStateOf(-1.0) }
    val viewerUrls = remember { mutableStateOf<List<String>>(emptyList()) }
    val viewerIndex = remember { mutableStateOf(0) }
    val viewerVideoUrl = remember { mutableStateOf("") }
    val viewerVideoFlashLeft = remember { mutableStateOf(-1.0) }

    val showFlashPaywall = remember { mutableStateOf(false) }
    val showGift = remember { mutableStateOf(false) }
    val menu = remember { mutableStateOf(false) }
    val showImport = remember { mutableStateOf(false) }
    val showReport = remember { mutableStateOf(false) }
    val showPoster = remember { mutableStateOf(false) }
    val showVidShare = remember { mutableStateOf(false) }
    val showReceipts = remember { mutableStateOf(false) }
    val receipts = remember { mutableStateOf(FlashReceiptsResponse()) }

    // Keyed on pid, so the post is loaded again whenever the screen is reused for a different id.
    LaunchedEffect(pid) { reload(scope, repo, pid, ctx, post, goneReason, error, errThrowable, recorded, loading) }
    // Keyed on Unit, so this is set up once and disposed only when the screen leaves composition;
    // it receives the holder, so it sees whichever recorder is current at that moment.
    DisposableEffect(Unit) { RecorderStopEffect(recorder) }
    // Restarts each time recording flips. While it is true, the loop adds one per second; when it
    // turns false, the restarted effect's loop ends at once, and recSec is not reset here.
    LaunchedEffect(recording.value) {
        while (recording.value) { kotlinx.coroutines.delay(1000); recSec.value += 1 }
    }

    // Only a denial is handled here, with a toast; the launcher is passed to RecordToggleAction,
    // which decides when to ask.
    val micPerm = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
        if (!ok) Toast.makeText(ctx, "需要麦克风权限才能录音", Toast.LENGTH_SHORT).show()
    }
    // A null Uri, which comes from a cancelled picker, does nothing. uploading is raised before
    // the coroutine starts so the send button is disabled at once, and it is lowered after either
    // outcome; a blank returned url adds nothing to the preview.
    val uploadMedia: (Uri?, String) -> Unit = { uri, kind ->
        if (uri != null) {
            uploading.value = true
            scope.launch {
                val part = buildPart(ctx, uri, kind)
                if (part == null) {
                    Toast.makeText(ctx, "读取文件失败", Toast.LENGTH_SHORT).show()
                } else {
                    repo.uploadImage(part, kind)
                        .onSuccess { r -> r.url?.takeIf { it.isNotBlank() }?.let { commentMedia.add(it to kind) } }
                        .onFailure { e -> Toast.makeText(ctx, e.errMsg().ifBlank { "上传失败" }, Toast.LENGTH_SHORT).show() }
                }
                uploading.value = false
            }
        }
    }
    // Both launchers use the same visual-media contract; the kind string depends only on which
    // launcher delivered the result.
    val imgPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uploadMedia(it, "image") }
    val videoPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uploadMedia(it, "video") }

    // imePadding keeps the composer above the soft keyboard, because the whole column shrinks when
    // the keyboard opens.
    Column(Modifier.fillMaxSize().background(ink).imePadding()) {
        // ── 顶栏 ──
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            PostDetailBackButton(onBack).invoke()
            Text("详情", color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            Box {
                IconButton(onClick = OpenMenuAction(menu)) { Icon(Icons.Filled.MoreVert, null, tint = textPrimary) }
                DropdownMenu(expanded = menu.value, onDismissRequest = CloseMenuAction(menu)) {
                    PostDetailMenuContent(menu, showImport, showReport, post, showPoster, showVidShare).invoke(this)
                    // Delete is offered only on the user's own post, and the menu is closed before
                    // the delete action runs.
                    if (post.value?.mine == true) {
                        DropdownMenuItem(
                            text = { Text("删除", color = gold) },
                            onClick = { menu.value = false; PostDetailDeleteAction(scope, repo, pid, ctx, onBack)() },
                        )
                    }
                }
            }
        }

        // ── 内容 ──
        val p = post.value
        Box(Modifier.weight(1f).fillMaxWidth()) {
            when {
                // A gone reason wins over everything, even a post that already loaded; a blank
                // reason falls back to the default text.
                goneReason.value != null -> CenterHint(goneReason.value!!.ifBlank { "这条帖子已经不在了" })
                p == null && loading.value -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = gold)
                }
                // Retry raises loading first so the spinner branch shows while reload runs.
                p == null -> CenterHint(error.value ?: "加载失败") {
                    loading.value = true
                    reload(scope, repo, pid, ctx, post, goneReason, error, errThrowable, recorded, loading)
                }
                else -> {
                    val comments = p.comments.orEmpty()
                    // Comments without an id cannot be parents. A reply whose parent id is missing
                    // from this list is shown as a root, not dropped; for example, with A(id a),
                    // B(replyTo a) and C(replyTo z), the roots are A and C and kidMap is {a: [B]}.
                    val ids = comments.mapNotNull { it.id }.toSet()
                    val roots = comments.filter { it.replyTo.isNullOrBlank() || it.replyTo !in ids }
                        .sortedWith(PostDetailCommentTsComparator())
                    // The replies are sorted before groupBy, which keeps input order, so every
                    // child list stays sorted by time.
                    val kidMap: Map<String?, List<DetailComment>> = comments
                        .filter { !it.replyTo.isNullOrBlank() && it.replyTo in ids }
                        .sortedWith(PostDetailCommentTsComparator())
                        .groupBy { it.replyTo }
                    LazyColumn(
                        Modifier.fillMaxSize(),
                        content = PostDetailLazyContent(
                            p, comments, roots, kidMap, route, pid, scope, repo, ctx,
                            post, viewerVideoUrl, viewerVideoFlashLeft, viewerFlashPid, viewerFlashLeft,
                            viewerUrls, viewerIndex, goneReason, error, errThrowable, loading, recorded,
                            showFlashPaywall, receipts, showReceipts, replyTo, showGift,
                        ),
                    )
                }
            }
        }

        // ── 评论输入 ──
        if (p != null) {
            // The composer exists only once a post has loaded, so comments cannot be sent to a
            // post that failed or is gone.
            Column(Modifier.fillMaxWidth().background(surfaceDark).padding(horizontal = 8.dp, vertical = 6.dp)) {
                if (replyTo.value != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.weight(1f)) { ReplyHintText(replyTo) }
                        Icon(
                            Icons.Filled.Close, null, tint = textSecondary,
                            modifier = Modifier.size(18.dp).clickable(onClick = ClearReplyAction(replyTo)),
                        )
                    }
                }
                if (commentMedia.isNotEmpty()) {
                    LazyRow(Modifier.padding(vertical = 4.dp)) {
                        // A snapshot copy is iterated, and remove(m) removes the first equal pair,
                        // so two identical uploads disappear one tap at a time.
                        items(commentMedia.toList()) { m ->
                            Box(Modifier.padding(end = 6.dp).size(48.dp).clip(RoundedCornerShape(6.dp)).background(Color.DarkGray)) {
                                if (m.second == "image") AsyncImage(fullUrl(m.first), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                                else Text(if (m.second == "video") "视频" else "语音", color = textPrimary, fontSize = 11.sp, modifier = Modifier.align(Alignment.Center))
                                Icon(
                                    Icons.Filled.Close, null, tint = Color.White,
                                    modifier = Modifier.align(Alignment.TopEnd).size(14.dp).clickable { commentMedia.remove(m) },
                                )
                            }
                        }
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = PickImageAction(imgPicker, uploading)) { Icon(Icons.Outlined.Image, null, tint = textSecondary) }
                    IconButton(onClick = PickVideoAction(videoPicker, uploading)) { Icon(Icons.Outlined.Videocam, null, tint = textSecondary) }
                    IconButton(
                        onClick = RecordToggleAction(recording, recorder, audioFile, scope, uploading, repo, ctx, commentMedia, recSec, micPerm),
                    ) { MicIconContent(recording) }
                    UploadingIndicatorContent(uploading)
                    // The stop button appears only while recording and shows the running second
                    // count from the timer above.
                    if (recording.value) {
                        TextButton(onClick = StopRecordingAction(recorder, recording, audioFile, scope, uploading, repo, ctx, commentMedia, recSec)) {
                            Text("完成 ${recSec.value}s", color = gold, fontSize = 12.sp)
                        }
                    }
                    OutlinedTextField(
                        value = input.value,
                        onValueChange = CommentLengthLimiter(input),
                        placeholder = { Text(if (recording.value) "录音中 ${recSec.value}s…" else "说点什么…", fontSize = 13.sp) },
                        modifier = Modifier.weight(1f).heightIn(min = 44.dp),
                        maxLines = 4,
                    )
                    // Sending needs no request in flight, no upload running, and either non-blank
                    // text or at least one attached media item. busy is raised before launch to
                    // block double taps, and the trimmed text is captured at the moment of the
                    // tap.
                    TextButton(
                        enabled = !busy.value && !uploading.value && (input.value.isNotBlank() || commentMedia.isNotEmpty()),
                        onClick = {
                            busy.value = true
                            scope.launch {
                                SubmitCommentTask(
                                    repo, pid, input.value.trim(), null, commentMedia, replyTo, input, scope, ctx,
                                    post, goneReason, error, errThrowable, recorded, loading, busy,
                                )()
                            }
                        },
                    ) { Text(if (busy.value) "发送中" else "发送", color = gold) }
                }
            }
        }
    }

    // ── 弹层 ──
    if (showFlashPaywall.value) {
        // Reached from loadFlash on an HTTP 402; the confirm button routes to the wallet, and the
        // dismiss button switches to the gift sheet.
        AlertDialog(
            onDismissRequest = { showFlashPaywall.value = false },
            title = { Text("闪照需要契币") },
            text = { Text("余额不足：可以去充值，或先给作者送个礼物。") },
            confirmButton = { TextButton(onClick = FlashPaywallWalletAction(route, showFlashPaywall)) { Text("去充值", color = gold) } },
            dismissButton = { TextButton(onClick = FlashPaywallGiftAction(showFlashPaywall, post, showGift)) { Text("送礼物", color = textSecondary) } },
        )
    }
    if (showGift.value) {
        // After a gift is sent, the post is reloaded so that gift counts and the gift row come
        // from the server.
        GiftSendSheet(pid = pid, onDismiss = ClearShowGiftAction(showGift), onSent = {
            reload(scope, repo, pid, ctx, post, goneReason, error, errThrowable, recorded, loading)
        })
    }
    if (showReport.value) {
        ReportDialog(repo = repo, targetType = "post", targetId = pid, onDismiss = { showReport.value = false })
    }
    // A single snapshot of the post feeds both the poster and video-share dialogs; neither dialog
    // opens while the post is null.
    val pp = post.value
    if (showPoster.value && pp != null) {
        // The first image file is the poster's picture. The attribution line tries branchAbbr,
        // then branchAbbrCamel, then falls back to an empty string.
        val firstImg = pp.files?.firstOrNull { it.kind == "image" }?.url
        PosterDialog(
            text = pp.text.orEmpty(), author = pp.anon.orEmpty(), attr = pp.branchAbbr ?: pp.branchAbbrCamel ?: "",
            firstImgUrl = fullUrl(firstImg), wm = pp.anon, onDismiss = { showPoster.value = false },
        )
    }
    if (showVidShare.value && pp != null) {
        // Only image files with a resolvable full URL are handed on; fullUrl may return null, and
        // mapNotNull drops those files.
        VideoGenDialog(
            repo = repo,
            images = pp.files.orEmpty().filter { it.kind == "image" }.mapNotNull { fullUrl(it.url) },
            initialText = pp.text.orEmpty(), qr = true,
            onDismiss = { showVidShare.value = false },
            onDone = { showVidShare.value = false },
        )
    }
    if (showImport.value) {
        // On success the dialog closes first, then a toast names the domain that was chosen.
        ImportToDomainDialog(repo, pid, onDismiss = { showImport.value = false }) { name ->
            showImport.value = false
            Toast.makeText(ctx, "已迁入「$name」", Toast.LENGTH_SHORT).show()
        }
    }
    if (showReceipts.value) {
        // The title uses the server total when present, and the list length otherwise; each row
        // falls back from nick to anon to a placeholder, and from count to 1.
        val list = receipts.value.receipts.orEmpty()
        AlertDialog(
            onDismissRequest = PostDetailHideReceipts(showReceipts),
            title = { Text("谁看过（${receipts.value.total ?: list.size}）") },
            text = {
                LazyColumn(Modifier.heightIn(max = 320.dp)) {
                    items(list, key = PostDetailReceiptKey) { r ->
                        Text("${r.nick ?: r.anon ?: "某人"} · ${r.count ?: 1} 次", color = textPrimary, fontSize = 13.sp, modifier = Modifier.padding(vertical = 4.dp))
                    }
                }
            },
            confirmButton = { TextButton(onClick = PostDetailHideReceipts(showReceipts)) { Text("关闭") } },
        )
    }
    if (viewerUrls.value.isNotEmpty()) {
        // A blank flash pid becomes null, which opens the viewer for ordinary images. onFlashEnd
        // reads the pid again at callback time and reports the seconds only if it is still set.
        ImageViewer(
            urls = viewerUrls.value,
            startIndex = viewerIndex.value,
            onDismiss = { viewerUrls.value = emptyList() },
            flashPid = viewerFlashPid.value.ifBlank { null },
            flashLeft = viewerFlashLeft.value,
            watermark = post.value?.anon?.let { it to it },
            onFlashEnd = { sec -> val k = viewerFlashPid.value; if (k.isNotBlank()) scope.launch { flashTick(repo, k, sec) } },
        )
    }
    if (viewerVideoUrl.value.isNotBlank()) {
        // Remembered per URL, so each new video starts counting from zero.
        val watchedSec = remember(viewerVideoUrl.value) { mutableFloatStateOf(0f) }
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            VideoPlayer(viewerVideoUrl.value, Modifier.fillMaxSize().align(Alignment.Center))
            Icon(
                Icons.Filled.Close, null, tint = Color.White,
                modifier = Modifier.align(Alignment.TopEnd).padding(16.dp).size(28.dp).clickable { viewerVideoUrl.value = "" },
            )
        }
        LaunchedEffect(viewerVideoUrl.value) {
            // Adds 0.5 every 500 ms while the overlay is shown, so 3 seconds open gives 3.0. The
            // loop is cancelled when the URL is cleared, because this branch then leaves
            // composition.
            while (true) { kotlinx.coroutines.delay(500); watchedSec.floatValue += 0.5f }
        }
        // Keyed on the URL, so it is disposed and set up again with each new video, and it is
        // given the accumulated seconds holder and the post id.
        DisposableEffect(viewerVideoUrl.value) { WatchTimeEffect(watchedSec, scope, repo, pid) }
    }
}

@Composable
private fun CenterHint(text: String, onRetry: (() -> Unit)? = null) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The retry line is appended, and the text is made clickable, only when a retry callback
        // is given.
        Text(
            if (onRetry != null) "$text\n点此重试" else text, color = textSecondary, fontSize = 14.sp,
            modifier = Modifier.padding(24.dp).let { m -> if (onRetry != null) m.clickable(onClick = onRetry) else m },
        )
    }
}

/** 详情头部卡片（作为 LazyColumn 的第一项）。 */
internal fun PostDetailHeaderItem(
    post: DetailPost,
    onOpenUser: (String) -> Unit,
    pid: String,
    postDelegate: MutableState<DetailPost?>,
    viewerVideoUrlDelegate: MutableState<String>,
    viewerVideoFlashLeftDelegate: MutableState<Double>,
    viewerFlashPidDelegate: MutableState<String>,
    viewerFlashLeftDelegate: MutableState<Double>,
    viewerUrlsDelegate: MutableState<List<String>>,
    viewerIndexDelegate: MutableState<Int>,
    goneReasonDelegate: MutableState<String?>,
    errorDelegate: MutableState<String?>,
    errThrowableDelegate: MutableState<Throwable?>,
    loadingDelegate: MutableState<Boolean>,
    recordedDelegate: MutableState<Boolean>,
    showFlashPaywallDelegate: MutableState<Boolean>,
    receiptsDelegate: MutableState<FlashReceiptsResponse>,
    showReceiptsDelegate: MutableState<Boolean>,
    scope: CoroutineScope,
    repo: AppRepository,
    ctx: Context,
    showGiftDelegate: MutableState<Boolean>,
): @Composable LazyItemScope.() -> Unit = {
    PostDetailItemContent(
        post, pid, onOpenUser, postDelegate, viewerFlashPidDelegate, viewerFlashLeftDelegate,
        viewerUrlsDelegate, viewerIndexDelegate, scope, repo, ctx, viewerVideoUrlDelegate,
        viewerVideoFlashLeftDelegate, goneReasonDelegate, errorDelegate, showFlashPaywallDelegate,
        receiptsDelegate, showReceiptsDelegate, errThrowableDelegate, recordedDelegate, loadingDelegate,
        showGiftDelegate,
    )
}

/** 详情列表里的固定项：评论标题、空评论提示、底部留白。 */
internal object ComposableSingletons {
    /**
     * Fixed list items are held as vals in an object, so each one is created once and the same
     * lambda is reused on every recomposition.
     */
    object PostDetailScreenKt {
        /**
         * lambda_12 is the comments section title, lambda_13 is the empty-comments hint, and
         * lambda_14 is the bottom spacer.
         */
        val lambda_12: @Composable LazyItemScope.() -> Unit = {
            Text(
                "评论", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            )
        }
        val lambda_13: @Composable LazyItemScope.() -> Unit = {
            Text("还没有评论，来说第一句", color = textSecondary, fontSize = 13.sp, modifier = Modifier.padding(16.dp))
        }
        val lambda_14: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(24.dp)) }
    }
}

internal typealias PostDetailKeyFn<T> = PostDetailItemKey<T>
internal typealias PostDetailContentTypeFn<T> = PostDetailItemContentType<T>
/**
 * The key function used for comment items is the default item key.
 */
internal val PostDetailItemType: (DetailComment) -> Any? = PostDetailItemDefaultKey

/** 投票结果写回当前帖子。 */
internal fun voteAction(post: DetailPost, postState: MutableState<DetailPost?>): (Poll) -> Unit =
    { np -> postState.value = (postState.value ?: post).copy(poll = np) }

/**
 * 打开第 idx 个闪照 / 闪视频：视频进全屏播放器，图片进查看器；402 弹付费墙，已焚毁则刷新帖子。
 */
internal suspend fun loadFlash(
    repo: AppRepository,
    pid: String,
    idx: Int,
    ctx: Context,
    scope: CoroutineScope,
    viewerVideoUrl: MutableState<String>,
    viewerVideoFlashLeft: MutableState<Double>,
    viewerFlashPid: MutableState<String>,
    viewerFlashLeft: MutableState<Double>,
    viewerUrls: MutableState<List<String>>,
    viewerIndex: MutableState<Int>,
    postState: MutableState<DetailPost?>,
    goneReason: MutableState<String?>,
    error: MutableState<String?>,
    showFlashPaywall: MutableState<Boolean>,
) {
    // flashOpen is called with the file's index. Success splits three ways: already destroyed or
    // no url, video, or image; failure splits into the paywall case and a toast.
    repo.flashOpen(pid, idx)
        .onSuccess { r ->
            val url = r.url?.takeIf { it.isNotBlank() }
            when {
                // Either a destroyed flag or a missing url counts as gone. The server's detail
                // text is preferred over the default toast.
                r.destroyed == true || url == null -> {
                    Toast.makeText(ctx, r.detail ?: "已焚毁", Toast.LENGTH_SHORT).show()
                    // recalled becomes true if the server says destroyed and otherwise keeps its
                    // old value; with no post loaded, the state stays null.
                    postState.value = postState.value?.copy(recalled = r.destroyed == true || postState.value?.recalled == true)
                }
                r.kind == "video" -> {
                    // The remaining time is written before the URL, because a non-blank URL is
                    // what opens the full-screen player.
                    viewerVideoFlashLeft.value = r.left ?: -1.0
                    viewerVideoUrl.value = fullUrl(url) ?: url
                }
                else -> {
                    // pid and remaining time are set before the URL list, because a non-empty list
                    // is what opens the viewer, which reads them on its first frame.
                    viewerFlashPid.value = pid
                    viewerFlashLeft.value = r.left ?: -1.0
                    viewerUrls.value = listOf(fullUrl(url) ?: url)
                    viewerIndex.value = 0
                }
            }
        }
        .onFailure { e ->
            if (e is HttpException && e.code() == 402) showFlashPaywall.value = true
            else Toast.makeText(ctx, e.errMsg().ifBlank { "打开失败" }, Toast.LENGTH_SHORT).show()
        }
}

/** 视频观看时长上报（埋点）。 */
internal suspend fun reportWatchTime(repo: AppRepository, pid: String, sec: Float) {
    // Nothing is logged for guests; a logged-in viewer logs the event with the post id and the
    // seconds watched.
    if (repo.isLoggedIn()) Track.log("video_watch", "pid" to pid, "sec" to sec)
}

/** 收到的礼物格。 */
@Composable
internal fun LazyItemScope.GiftItem(gift: GiftReceived, ctx: Context) = GiftItemContent(0, listOf(gift), ctx)

/**
 * 帖子头部：作者、正文、媒体（闪照 / 付费锁 / 视频 / 语音）、投票、领地、礼物、点赞。
 */
@Composable
internal fun PostHead(
    post: DetailPost,
    onVote: (Poll) -> Unit = PostHeadPollCallback,
    onOpenFlash: (String) -> Unit = PostDetailIgnoreStringFirst,
    onApproach: (Int) -> Unit = {},
    onShowPaywall: () -> Unit = PostHeadPaywallCallback,
    onOpen: (String) -> Unit = PostDetailIgnoreStringSixteen,
    pid: String = post.id.orEmpty(),
    onOpenReceipts: (FlashReceiptsResponse) -> Unit = {},
    onRetry: () -> Unit = PostHeadRetryCallback,
    onGift: () -> Unit = PostHeadGiftCallback,
    onPollUpdate: (Poll) -> Unit = PostHeadPollCallback,
    reloadPost: () -> Unit = PostHeadReloadCallback,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current
    val repo = remember(ctx) { appFrom(ctx).repository }
    // Keyed on pid, so a different post never inherits an unlock in progress.
    val unlocking = remember(pid) { mutableStateOf(false) }
    // Keyed on the server value as well, so a local like toggle is replaced whenever a reload
    // brings a new liked flag or count.
    val liked = remember(pid, post.liked) { mutableStateOf(post.liked == true) }
    val likes = remember(pid, post.likes) { mutableStateOf(post.likes ?: 0) }

    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Tapping the avatar routes "user/<anon>" through onOpen; when anon is null, the tap
            // does nothing.
            AsyncImage(
                fullUrl(post.avatar), null, contentScale = ContentScale.Crop,
                modifier = Modifier.size(38.dp).clip(CircleShape).background(Color.DarkGray)
                    .clickable { post.anon?.let { onOpen("user/$it") } },
            )
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(post.anon.orEmpty(), color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                // Only non-null parts are joined; with no timestamp, the line reads "province ·
                // expire label".
                Text(listOfNotNull(fmtTs(post.ts), post.province, post.expireLabel).joinToString(" · "), color = textSecondary, fontSize = 11.sp)
            }
        }
        Spacer(Modifier.height(10.dp))
        if (!post.text.isNullOrBlank()) {
            SelectionContainer { Text(post.text, color = textPrimary, fontSize = 15.sp, lineHeight = 23.sp) }
        }
        // The topic label is preferred over the raw topic, and no tag is drawn when both are
        // blank.
        val topicLabel = post.topicLabel ?: post.topic
        if (!topicLabel.isNullOrBlank()) TagText(topicLabel)

        // ── 媒体 ──
        if (post.paidLocked == true) {
            PaidLockCard(
                price = post.price ?: 0, paidCount = post.paidCount ?: 0, unlocking = unlocking.value,
                onUnlock = {
                    if (!unlocking.value) {
                        unlocking.value = true
                        scope.launch { PostHeadUnlockTask(repo, pid, ctx, reloadPost, unlocking)() }
                    }
                },
                modifier = Modifier.padding(vertical = 8.dp),
            )
        }
        post.files.orEmpty().forEachIndexed { i, f ->
            val url = fullUrl(f.url)
            Box(Modifier.padding(vertical = 4.dp).fillMaxWidth()) {
                // Branch order matters: a flash file is drawn as a flash card whatever its kind;
                // video and voice need a url; any other file with a url is drawn as an image; and
                // a non-flash file with no url draws nothing.
                when {
                    f.flash == true -> Box(
                        Modifier.fillMaxWidth().aspectRatio(1.2f).clip(RoundedCornerShape(10.dp)).background(surfaceDark)
                            .clickable { if (post.recalled == true) Toast.makeText(ctx, "闪照已撤回", Toast.LENGTH_SHORT).show() else onApproach(f.idx ?: i) },
                        contentAlignment = Alignment.Center,
                    ) {
                        if (f.blur != null) AsyncImage(fullUrl(f.blur), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        Text(if (post.recalled == true) "已撤回" else "闪照 · 点击查看", color = gold, fontSize = 14.sp)
                    }
                    f.kind == "video" && url != null -> VideoPlayer(url, Modifier.fillMaxWidth().aspectRatio(16f / 9f).clip(RoundedCornerShape(10.dp)))
                    f.kind == "voice" && url != null -> VoicePlayer(url, durSec = f.dur ?: 0)
                    url != null -> AsyncImage(
                        url, null, contentScale = ContentScale.FillWidth,
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).clickable { onOpenFlash(url) },
                    )
                }
            }
        }
        // Receipts and recall are offered only to the owner of a flash post, and recall is hidden
        // once the post is recalled.
        if (post.mine == true && post.flash == true) {
            Row {
                TextButton(onClick = { scope.launch { fetchFlashReceipts(repo, pid, onOpenReceipts, ctx) } }) { Text("谁看过", color = gold) }
                if (post.recalled != true) {
                    TextButton(onClick = { scope.launch { recallFlashAction(repo, pid, ctx, reloadPost) } }) { Text("撤回闪照", color = textSecondary) }
                }
            }
        }
        post.poll?.let { poll ->
            PollBlock(
                poll = poll,
                isLoggedIn = repo.isLoggedIn(),
                onVote = PostHeadVoteAction(scope, repo, pid, { np -> onVote(np); onPollUpdate(np) }, ctx),
                onRequireLogin = PostHeadLoginPrompt(ctx),
                modifier = Modifier.padding(vertical = 8.dp),
            )
        }
        post.domainBrief?.let { brief ->
            Text(
                "来自领地 · ${brief.name.orEmpty()}", color = gold, fontSize = 13.sp,
                modifier = Modifier.padding(vertical = 6.dp).clickable(onClick = XhsCardDomainOpen(brief, onOpen, ctx)),
            )
        }
        val gifts = post.giftsReceived.orEmpty()
        if (gifts.isNotEmpty()) {
            // The gift row is built only when at least one gift was received.
            LazyRow(Modifier.padding(vertical = 6.dp), content = GiftRowLambda(gifts, ctx))
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Row(
                Modifier.clickable(onClick = XhsCardToggleLike(pid, haptic, { _, _ -> }, scope, liked, likes, false, repo, ctx)).padding(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(if (liked.value) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder, null, tint = if (liked.value) gold else textSecondary, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(4.dp))
                Text("${likes.value}", color = textSecondary, fontSize = 13.sp)
            }
            Spacer(Modifier.weight(1f))
            // The gift button is hidden on the user's own post, and the count defaults to 0.
            if (post.mine != true) TextButton(onClick = onGift) { Text("送礼 ${post.giftsCount ?: 0}", color = gold) }
        }
    }
}

/**
 * 一条评论：头像、昵称、回复对象、正文、图片 / 视频 / 语音，回复与删除。
 */
@Composable
internal fun CommentRow(
    c: DetailComment,
    onReply: () -> Unit,
    onDelete: () -> Unit,
    onOpen: (String) -> Unit,
    onImageClick: (String) -> Unit = CommentRowEmptyCallback,
) {
    // Keyed on the comment id, so a row reused for another comment starts with its dialog closed.
    val confirmDel = remember(c.id) { mutableStateOf(false) }
    // The whole row starts a reply; the avatar and the delete link have their own click handlers,
    // which take the tap before the row gets it.
    Row(Modifier.fillMaxWidth().clickable(onClick = onReply).padding(horizontal = 16.dp, vertical = 8.dp)) {
        AsyncImage(
            fullUrl(c.avatar), null, contentScale = ContentScale.Crop,
            modifier = Modifier.size(30.dp).clip(CircleShape).background(Color.DarkGray)
                .clickable { c.anon?.let { onOpen("user/$it") } },
        )
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(c.anon.orEmpty(), color = textSecondary, fontSize = 12.sp)
                if (c.isOp == true) Text(" 楼主", color = gold, fontSize = 11.sp)
                if (!c.replyAnon.isNullOrBlank()) Text(" 回复 @${c.replyAnon}", color = textSecondary, fontSize = 12.sp)
            }
            if (!c.text.isNullOrBlank()) Text(c.text, color = textPrimary, fontSize = 14.sp, lineHeight = 21.sp)
            // The single img field and the media list are drawn on their own, so a comment can
            // show both.
            val img = fullUrl(c.img)
            if (img != null) {
                AsyncImage(
                    img, "评论图片", contentScale = ContentScale.Fit,
                    modifier = Modifier.padding(top = 4.dp).size(140.dp).clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = CommentRowImageClick(onImageClick, img)),
                )
            }
            val media = c.media.orEmpty()
            if (media.isNotEmpty()) {
                LazyRow(Modifier.padding(top = 4.dp)) {
                    items(media.size) { i -> CommentRowMediaItem(media, onImageClick, onOpen).invoke(this, i) }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(fmtTs(c.ts).orEmpty(), color = textSecondary.copy(alpha = 0.6f), fontSize = 11.sp)
                Text("  回复", color = textSecondary, fontSize = 11.sp, modifier = Modifier.clickable(onClick = onReply).padding(4.dp))
                // Delete is offered only when the server marks the comment deletable, and it
                // always asks for confirmation first.
                if (c.deletable == true) {
                    Text("删除", color = textSecondary, fontSize = 11.sp, modifier = Modifier.clickable { confirmDel.value = true }.padding(4.dp))
                }
            }
        }
    }
    if (confirmDel.value) {
        AlertDialog(
            onDismissRequest = { confirmDel.value = false },
            text = { Text("删除这条评论？") },
            confirmButton = { TextButton(onClick = { confirmDel.value = false; onDelete() }) { Text("删除", color = gold) } },
            dismissButton = { TextButton(onClick = { confirmDel.value = false }) { Text("取消") } },
        )
    }
}

/**
 * The timestamp is in seconds and is multiplied by 1000 for Date; for example, 12.5 becomes 12500
 * ms. A null, zero or negative value gives null.
 */
private fun fmtTs(ts: Double?): String? =
    ts?.takeIf { it > 0 }?.let { SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date((it * 1000).toLong())) }

/**
 * 一键导入：先选自己的领地，再选频道，确认后把帖子迁入。
 */
@Composable
private fun ImportToDomainDialog(repo: AppRepository, pid: String, onDismiss: () -> Unit, onDone: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    // step 0 lists the user's domains, and step 1 lists the channels of the selected domain.
    val step = remember { mutableStateOf(0) }
    val doms = remember { mutableStateOf<List<DomainSummary>>(emptyList()) }
    val selDom = remember { mutableStateOf<DomainSummary?>(null) }
    val chans = remember { mutableStateOf<List<DomainChannel>>(emptyList()) }
    val selCid = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val err = remember { mutableStateOf<String?>(null) }
    // The user's domains are loaded once when the dialog opens; a failure is shown as an error
    // line.
    LaunchedEffect(Unit) { repo.myDomains().onSuccess { doms.value = it }.onFailure { err.value = it.errMsg() } }
    // This runs again whenever the selected domain changes, and returns early while none is
    // selected, so channels load only after a domain is picked.
    LaunchedEffect(selDom.value) {
        val d = selDom.value ?: return@LaunchedEffect
        repo.domainChannels(d.id.orEmpty()).onSuccess { chans.value = it }.onFailure { err.value = it.errMsg() }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (step.value == 0) "导入到领地" else "选择频道") },
        text = {
            Column {
                if (step.value == 0) {
                    // The empty message is shown above a list that is still drawn, even when it
                    // has no rows.
                    if (doms.value.isEmpty()) Text("你还没有加入领地", color = textSecondary, fontSize = 13.sp)
                    LazyColumn(Modifier.heightIn(max = 300.dp)) {
                        items(doms.value) { d ->
                            Text(
                                d.name ?: "领地", color = textPrimary, fontSize = 14.sp,
                                modifier = Modifier.fillMaxWidth().clickable(onClick = ImportToDomainDialogSelect(d, selDom, step)).padding(vertical = 10.dp),
                            )
                        }
                    }
                } else {
                    LazyColumn(Modifier.heightIn(max = 300.dp), content = ImportToDomainChannelsList(chans, selCid))
                }
                // err is never cleared in this dialog, so a message from an earlier load stays
                // visible after a later success.
                err.value?.let { Text(it, color = gold, fontSize = 12.sp) }
            }
        },
        confirmButton = {
            if (step.value == 1) {
                // Confirm exists only on step 1, and needs both a chosen channel and no request in
                // flight.
                TextButton(
                    enabled = !busy.value && selCid.value != null,
                    onClick = { ImportToDomainSubmitClick(scope, selDom, selCid, busy, err, repo, pid, onDone).invoke() },
                ) { ImportToDomainButtonContent(busy) }
            }
        },
        dismissButton = {
            TextButton(onClick = if (step.value == 1) ImportToDomainResetAction(step, selDom, chans) else onDismiss) {
                Text(if (step.value == 1) "上一步" else "取消")
            }
        },
    )
}
