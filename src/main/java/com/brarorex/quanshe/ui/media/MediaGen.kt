/*
 * Builds a shareable poster from a post's text, its first image and an invite QR code, and submits
 * a photo list for server-side video rendering. In PosterDialog, picking a style calls
 * generatePoster, which fetches the QR and image bitmaps off the main thread and passes them to
 * PosterGen.build. The result goes into previewBmp, which switches the dialog to a preview whose
 * save and share buttons use saveImageToGallery and sharePoster. VideoGenDialog runs a string
 * status machine that startVideoGen advances: it creates a job through the repository, then polls
 * its status every two seconds. The dialogs and their helpers share state only through remembered
 * MutableState objects, so each update the helpers make triggers recomposition.
 */
package com.brarorex.quanshe.ui.media

import com.brarorex.quanshe.data.remote.Hosts
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider

import coil.Coil
import coil.request.ImageRequest

import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.fullUrl

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// =============================================================================
// 分享图 & 视频生成
//  - 分享图：海报 JPEG，可保存相册 / 系统分享
//  - 视频：提交服务器合成，轮询进度后拿链接
// =============================================================================

// 文本色
internal val textColorArgb = Color.parseColor("#e8dfc8")
/**
 * Compose counterpart of textColorArgb with the same RGB and an opaque alpha, used for body text
 * in both dialogs.
 */
internal val TxColor = androidx.compose.ui.graphics.Color(0xFFE8DFC8)

/** 网络拉一张二维码 */
suspend fun fetchQrBitmap(target: String = Hosts.map("https://app.example")): Bitmap? = withContext(Dispatchers.IO) {
    // Any connection, timeout or read failure yields null instead of throwing, and decodeStream
    // also returns null for bytes that are not an image, so callers must accept a missing QR.
    runCatching {
        // The target is URL-encoded so that the query characters in an invite link, such as ? and
        // =, stay inside the text parameter instead of splitting the outer query string.
        val u = Hosts.map("https://app.example/api/qr?text=") + URLEncoder.encode(target, "UTF-8") + "&px=400"
        val conn = URL(u).openConnection() as HttpURLConnection
        // Each limit is eight seconds, which caps how long generatePoster waits before it carries
        // on without a QR.
        conn.connectTimeout = 8000; conn.readTimeout = 8000
        try { conn.inputStream.use { BitmapFactory.decodeStream(it) } } finally { conn.disconnect() }
    }.getOrNull()
}

/**
 * Loads through Coil's shared image loader on the IO dispatcher and gives null on any failure,
 * like fetchQrBitmap.
 */
suspend fun fetchBitmap(ctx: Context, url: String): Bitmap? = withContext(Dispatchers.IO) {
    runCatching {
        // Relative paths are resolved by fullUrl, with the raw string used when it returns null.
        // Hardware bitmaps are disabled because a hardware-backed bitmap cannot be drawn into a
        // software Canvas.
        val req = ImageRequest.Builder(ctx).data(com.brarorex.quanshe.ui.util.fullUrl(url) ?: url)
            .allowHardware(false).build()
        // An ErrorResult fails the safe cast, so a failed load becomes null.
        val res = (Coil.imageLoader(ctx).execute(req)) as? coil.request.SuccessResult
        res?.drawable?.toBitmapS()
    }.getOrNull()
}

/**
 * Only a BitmapDrawable is unwrapped. Any other drawable type gives null rather than being
 * rendered into a new bitmap.
 */
private fun android.graphics.drawable.Drawable.toBitmapS(): Bitmap? =
    (this as? android.graphics.drawable.BitmapDrawable)?.bitmap

/** 保存到相册（Pictures/Gleipnir） */
fun saveImageToGallery(ctx: Context, bmp: Bitmap, name: String): Boolean = runCatching {
    // From Android Q onward the image goes through MediaStore with a relative path under Pictures.
    // On older versions the file is written straight into the public Pictures directory.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Gleipnir")
            // The pending flag hides the new entry from other apps while its bytes are written. It
            // is cleared only after the output stream has closed.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        // If the insert or the stream open returns null, the function returns false without
        // writing anything.
        val uri = ctx.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return@runCatching false
        ctx.contentResolver.openOutputStream(uri)?.use { bmp.compress(Bitmap.CompressFormat.JPEG, 95, it) } ?: return@runCatching false
        values.clear(); values.put(MediaStore.Images.Media.IS_PENDING, 0)
        // Clearing IS_PENDING publishes the image. True is returned whatever row count update
        // reports.
        ctx.contentResolver.update(uri, values, null, null); true
    } else {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gleipnir")
        // The name is used as the file name, so an existing file with the same name is
        // overwritten; PosterDialog passes a timestamped name.
        if (!dir.exists()) dir.mkdirs(); val f = File(dir, name)
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // The scan broadcast asks the media scanner to index the file so it appears in the
        // gallery. Exceptions from any step, such as a missing storage permission, end up as false
        // through getOrDefault.
        ctx.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, android.net.Uri.fromFile(f))); true
    }
}.getOrDefault(false)

/** 用 ACTION_SEND 分享海报图片 */
fun sharePoster(ctx: Context, bmp: Bitmap, name: String, caption: String? = null): Boolean = runCatching {
    // FileProvider.getUriForFile throws IllegalArgumentException when this directory is not
    // covered by the provider's configured paths; runCatching turns that into false.
    val dir = File(ctx.cacheDir, "captured").apply { mkdirs() }
    // PosterDialog always passes "poster.jpg", so each share overwrites the previous cached file.
    val f = File(dir, name)
    f.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 92, it) }
    val uri = FileProvider.getUriForFile(ctx, "com.brarorex.quanshe.fileprovider", f)
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "image/jpeg"
        putExtra(Intent.EXTRA_STREAM, uri)
        // A null caption falls back to GlSlogan.brand(). PosterDialog passes inviteLink here, so
        // the link travels as the share text.
        putExtra(Intent.EXTRA_TEXT, caption ?: GlSlogan.brand())
        // Without this flag the receiving app could not open the content URI.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    // True only means the chooser was started, not that the user finished sharing.
    ctx.startActivity(Intent.createChooser(send, "分享海报")); true
}.getOrDefault(false)

/** 分享纯文本 */
fun shareText(ctx: Context, text: String) {
    // Unlike sharePoster, this is not wrapped in runCatching, so a startActivity failure reaches
    // the caller.
    val send = Intent(Intent.ACTION_SEND).apply { type = "text/plain"; putExtra(Intent.EXTRA_TEXT, text) }
    ctx.startActivity(Intent.createChooser(send, "分享"))
}

// -----------------------------------------------------------------------------
// 一键海报生成 dialog — 弹出模板选项 → 生成海报 → 预览
// -----------------------------------------------------------------------------

@Composable
fun PosterDialog(
    text: String,
    author: String,
    attr: String,
    firstImgUrl: String?,
    wm: String?,
    inviteCode: String? = null,
    /** 分享链接 */
    inviteLink: String? = null,
    onDismiss: () -> Unit,
) {
    val ctx = androidx.compose.ui.platform.LocalContext.current
    val scope = rememberCoroutineScope()
    // busy and previewBmp are handed to generatePoster as MutableState objects so that its
    // coroutine can update them after the click handler returns.
    var busy = remember { mutableStateOf(false) }
    var previewBmp = remember { mutableStateOf<Bitmap?>(null) }
    val preview = previewBmp.value
    // A non-null preview replaces the style picker with the preview dialog. Clearing it returns to
    // the picker.
    if (preview != null) {
        // Dismissing the preview clears the bitmap and closes the whole flow, so the next time it
        // opens it starts from the style list.
        androidx.compose.ui.window.Dialog(onDismissRequest = { previewBmp.value = null; onDismiss() }) {
            Surface(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                shape = RoundedCornerShape(16.dp),
                color = surfaceDarker,
            ) {
                Column(Modifier.padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Image(bitmap = preview.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxWidth())
                    Spacer(Modifier.height(10.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        TextButton({
                            // A millisecond timestamp keeps repeated saves from overwriting one
                            // another in the gallery folder.
                            val ok = saveImageToGallery(ctx, preview, "poster_${System.currentTimeMillis()}.jpg")
                            Toast.makeText(ctx, if (ok) "已保存到相册" else "保存失败", Toast.LENGTH_SHORT).show()
                        }) { Text("保存") }
                        // The invite link is passed as the caption; when it is null, sharePoster
                        // uses its own fallback text.
                        TextButton({ sharePoster(ctx, preview, "poster.jpg", inviteLink) }) { Text("分享") }
                        TextButton({ previewBmp.value = null; onDismiss() }) { Text("关闭") }
                    }
                }
            }
        }
    } else AlertDialog(
        onDismissRequest = { if (!busy.value) onDismiss() },
        confirmButton = {},
        dismissButton = { TextButton(onDismiss) { Text("取消") } },
        title = {
            Text("魄引 · 3 套海报", color = gold, fontWeight = FontWeight.Bold)
        },
        text = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The second value of each pair is the style index passed through generatePoster
                // to PosterGen.build, so reordering the labels must keep the index pairing.
                val styles = listOf(
                    "① 极简黑金 · 竖排大字" to 0,
                    "② 信封火漆 · 拆信感" to 1,
                    "③ 杂志卡 · 引言体" to 2,
                )
                for ((lab, i) in styles) {
                    // The middle style (index 1) is highlighted with a darker background and gold
                    // text.
                    val bg = if (i == 1) surfaceDarker else surfaceDark
                    Surface(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                        color = bg,
                        shape = RoundedCornerShape(12.dp),
                        onClick = { generatePoster(scope, busy, inviteLink, inviteCode, firstImgUrl, ctx, text, author, attr, wm, previewBmp, i) },
                    ) {
                        Text(lab, modifier = Modifier.padding(14.dp), color = if (i == 1) gold else TxColor, fontSize = 14.sp)
                    }
                }
                // busy is set and reset by generatePoster, so the bar shows for the whole
                // fetch-and-build span.
                if (busy.value) {
                    Spacer(Modifier.height(10.dp))
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = gold)
                    androidx.compose.material3.Text("正在生成…", color = textSecondary, fontSize = 11.sp)
                }
            }
        },
        containerColor = surfaceDark,
    )
}

/** 生成海报 + 弹预览 */
internal fun generatePoster(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    inviteLink: String?,
    inviteCode: String?,
    firstImgUrl: String?,
    ctx: Context,
    text: String,
    author: String,
    attr: String,
    wm: String?,
    previewBmp: MutableState<Bitmap?>,
    style: Int,
) {
    // busy is set before launch so the progress bar appears on the very next recomposition.
    busy.value = true
    scope.launch {
        // A blank inviteLink counts as absent. The fallback is the default site address, with
        // "?invite=AB12" appended when inviteCode is "AB12", or nothing appended when the code is
        // blank.
        val target = inviteLink?.takeIf { it.isNotBlank() }
            ?: Hosts.map("https://app.example") + (if (!inviteCode.isNullOrBlank()) "?invite=$inviteCode" else "")
        // The two fetches run one after the other. Either may return null, and the build still
        // runs with whatever arrived.
        val qr = fetchQrBitmap(target)
        // A null firstImgUrl skips the image fetch entirely, leaving img null.
        val img = firstImgUrl?.let { fetchBitmap(ctx, it) }
        runCatching {
            // Exceptions from PosterGen.build show a toast with their message. previewBmp stays
            // null, so the picker remains visible.
            val bmp = PosterGen.build(ctx, style, text, author, attr, img, wm, qr, inviteCode, inviteLink)
            previewBmp.value = bmp
        }.onFailure { Toast.makeText(ctx, "海报生成失败：${it.message}", Toast.LENGTH_SHORT).show() }
        // Reached on success and on failure alike, because both fetches and the build catch their
        // own errors.
        busy.value = false
    }
}

// -----------------------------------------------------------------------------
// 视频生成 dialog — 异步队列拿 job id → 前端轮询 → 拿链接
// -----------------------------------------------------------------------------

@Composable
fun VideoGenDialog(
    repo: AppRepository,
    images: List<String>,
    initialText: String,
    qr: Boolean,
    onDismiss: () -> Unit,
    onDone: (String) -> Unit,
) {
    val ctx = androidx.compose.ui.platform.LocalContext.current
    val scope = rememberCoroutineScope()
    // Only the initial text is cut to 40 characters, the limit the placeholder mentions.
    val textState = remember { mutableStateOf(initialText.take(40)) }
    // The template keys "ink", "envelope" and "magazine" are sent unchanged to repo.videoGen.
    val tmpl = remember { mutableStateOf("ink") }
    /** 'idle' / 'queued' / 'running' / 'done' / 'error' */
    val status = remember { mutableStateOf("idle") }
    // Percentage from 0 to 100. It is divided by 100 for the progress bar.
    val progress = remember { mutableStateOf(0) }
    val resultUrl = remember { mutableStateOf("") }
    val errMsg = remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = { if (status.value != "queued" && status.value != "running") onDismiss() },
        confirmButton = {
            if (status.value == "idle") {
                // The button exists only in the idle state, so once startVideoGen moves the status
                // on it cannot be pressed again.
                TextButton({ startVideoGen(images, ctx, scope, status, progress, repo, qr, textState, tmpl, errMsg, resultUrl) }) { Text("生成视频") }
            } else if (status.value == "done") {
                // Opens the result in an external viewer through ACTION_VIEW, resolving a relative
                // link with fullUrl first.
                TextButton({ ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl(resultUrl.value) ?: resultUrl.value))) }) { Text("打开链接") }
            }
        },
        dismissButton = {
            if (status.value == "done") TextButton({ onDone(resultUrl.value); onDismiss() }) { Text("完成") }
            else TextButton(onDismiss) { Text("取消") }
        },
        title = { Text("魄引 · 分享成片", color = gold, fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Any status other than idle, done or error, meaning queued or running, falls
                // through to the progress branch.
                when (status.value) {
                    "idle" -> {
                        androidx.compose.material3.Text(
                            "已选 ${images.size} 张照片 · 15~30 秒竖屏视频",
                            color = textSecondary, fontSize = 12.sp)
                        Spacer(Modifier.height(10.dp))
                        // 模板选择
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                            listOf("ink" to "黑金", "envelope" to "信封", "magazine" to "杂志").forEach { (k, lab) ->
                                Surface(
                                    shape = RoundedCornerShape(10.dp),
                                    color = if (tmpl.value == k) gold.copy(alpha = 0.18f) else surfaceDarker,
                                    onClick = { tmpl.value = k },
                                ) {
                                    Text(
                                        lab,
                                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                                        color = if (tmpl.value == k) gold else TxColor,
                                        fontSize = 12.sp,
                                    )
                                }
                            }
                        }
                        Spacer(Modifier.height(10.dp))
                        OutlinedTextField(
                            value = textState.value,
                            onValueChange = { textState.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = TextStyle(color = TxColor, fontSize = 13.sp),
                            placeholder = { Text("叠加文字（最多 40 字）", color = textSecondary) },
                        )
                    }
                    "done" -> {
                        Text("✅ 视频已生成", color = gold, fontSize = 14.sp)
                        Text("7 天内可分享，链接：", color = textSecondary, fontSize = 12.sp)
                        val u = com.brarorex.quanshe.ui.util.fullUrl(resultUrl.value) ?: resultUrl.value
                        Text(u, color = TxColor, fontSize = 11.sp)
                    }
                    "error" -> {
                        Text("生成失败：${errMsg.value}", color = com.brarorex.quanshe.ui.theme.Danger, fontSize = 13.sp)
                    }
                    else -> {
                        Text("服务器合成中… ${progress.value}%", color = gold, fontSize = 13.sp)
                        Spacer(Modifier.height(10.dp))
                        // For example, the initial value of 5 set by startVideoGen shows as a 0.05
                        // fraction of the bar.
                        LinearProgressIndicator(progress = { progress.value.toFloat() / 100f }, modifier = Modifier.fillMaxWidth(), color = gold)
                        androidx.compose.material3.Text("排队合成约需 10~40 秒，可以稍后再来", color = textSecondary, fontSize = 11.sp)
                    }
                }
            }
        },
        containerColor = surfaceDark,
    )
}

internal fun startVideoGen(
    images: List<String>,
    ctx: Context,
    scope: CoroutineScope,
    status: MutableState<String>,
    progress: MutableState<Int>,
    repo: AppRepository,
    qr: Boolean,
    textState: MutableState<String>,
    tmpl: MutableState<String>,
    errMsg: MutableState<String>,
    resultUrl: MutableState<String>,
) {
    // With no images the status stays idle and no request is made.
    if (images.isEmpty()) { Toast.makeText(ctx, "至少需要一张照片", Toast.LENGTH_SHORT).show(); return }
    // Starting at 5 gives the bar visible movement before the server reports any progress.
    status.value = "queued"; progress.value = 5
    scope.launch {
        val r = repo.videoGen(images, textState.value, tmpl.value, qr)
        // A failed creation request sets the error state with the exception message, or a fallback
        // text, and ends the coroutine.
        val resp = r.getOrElse { e -> status.value = "error"; errMsg.value = e.message ?: "网络错误"; return@launch }
        val id = resp.id
        // A response without a job id is treated as failure, and the server's msg is shown when
        // present.
        if (id.isNullOrBlank()) { status.value = "error"; errMsg.value = resp.msg ?: "生成任务创建失败"; return@launch }
        // 轮询状态
        delay(2000)
        // The loop ends only when the server reports "done" or "error". A failed status call gives
        // null and is simply retried after the next delay. The scope comes from
        // rememberCoroutineScope, so it is cancelled when the dialog leaves composition, which
        // stops the polling.
        while (true) {
            val st = repo.videoStatus(id).getOrNull()
            if (st != null) {
                // A missing progress value keeps the last shown percentage.
                st.progress?.let { progress.value = it }
                when (st.state) {
                    "done" -> { resultUrl.value = st.url ?: ""; status.value = "done"; return@launch }
                    "error" -> { errMsg.value = st.err ?: "合成失败"; status.value = "error"; return@launch }
                }
            }
            // Waits two seconds between polls, the same as the initial wait after the job is
            // created.
            delay(2000)
        }
    }
}
