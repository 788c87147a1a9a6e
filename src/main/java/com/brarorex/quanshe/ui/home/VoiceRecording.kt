package com.brarorex.quanshe.ui.home

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildPart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

// 语音录制（MediaRecorder，AAC/m4a）与拍照，供评论区与发帖页共用。
// 计秒由页面按 recording 自行推进；这里只负责开始、停止与上传。

private fun hasPerm(ctx: Context, perm: String) =
    ContextCompat.checkSelfPermission(ctx, perm) == PackageManager.PERMISSION_GRANTED

/** 开始录音：写到缓存目录的新文件；失败时提示并复位。 */
private fun beginRecording(
    ctx: Context,
    audioFile: MutableState<File?>,
    recorder: MutableState<MediaRecorder?>,
    recording: MutableState<Boolean>,
): Boolean {
    val f = File(ctx.cacheDir, "captured/voice_${System.currentTimeMillis()}.m4a")
    f.parentFile?.mkdirs()
    @Suppress("DEPRECATION")
    val r = if (Build.VERSION.SDK_INT >= 31) MediaRecorder(ctx) else MediaRecorder()
    return try {
        r.setAudioSource(MediaRecorder.AudioSource.MIC)
        r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        r.setAudioSamplingRate(44100)
        r.setAudioEncodingBitRate(64000)
        r.setOutputFile(f.absolutePath)
        r.prepare()
        r.start()
        audioFile.value = f
        recorder.value = r
        recording.value = true
        true
    } catch (e: Exception) {
        runCatching { r.release() }
        Toast.makeText(ctx, "无法录音：${e.message ?: "麦克风不可用"}", Toast.LENGTH_SHORT).show()
        false
    }
}

/** 停止录音并返回录好的文件；不足 1 秒视为无效。 */
private fun endRecording(
    recorder: MutableState<MediaRecorder?>,
    recording: MutableState<Boolean>,
    audioFile: MutableState<File?>,
    sec: Int,
    ctx: Context,
): File? {
    val r = recorder.value
    recorder.value = null
    recording.value = false
    val ok = runCatching { r?.stop() }.isSuccess
    runCatching { r?.release() }
    val f = audioFile.value
    audioFile.value = null
    if (!ok || f == null || sec < 1) {
        Toast.makeText(ctx, "录音太短", Toast.LENGTH_SHORT).show()
        f?.delete()
        return null
    }
    return f
}

/** 上传录音，返回地址；失败时提示并返回 null。 */
private suspend fun uploadVoice(repo: AppRepository, ctx: Context, f: File): String? {
    val part = buildPart(ctx, Uri.fromFile(f), "voice") ?: return null
    return repo.uploadImage(part, "voice").fold(
        { it.url?.takeIf { u -> u.isNotBlank() } },
        { e -> Toast.makeText(ctx, e.errMsg().ifBlank { "语音上传失败" }, Toast.LENGTH_SHORT).show(); null },
    )
}

/** 评论区：开始录音（无麦克风权限时先申请）。 */
fun startRec(
    ctx: Context,
    micPerm: ManagedActivityResultLauncher<String, Boolean>,
    audioFile: MutableState<File?>,
    recorder: MutableState<MediaRecorder?>,
    recording: MutableState<Boolean>,
    recSec: MutableState<Int>,
) {
    if (!hasPerm(ctx, Manifest.permission.RECORD_AUDIO)) {
        micPerm.launch(Manifest.permission.RECORD_AUDIO)
        return
    }
    recSec.value = 0
    beginRecording(ctx, audioFile, recorder, recording)
}

/** 评论区：停止录音，上传后作为语音附件加入评论。 */
fun stopRec(
    recorder: MutableState<MediaRecorder?>,
    recording: MutableState<Boolean>,
    audioFile: MutableState<File?>,
    scope: CoroutineScope,
    uploading: MutableState<Boolean>,
    repo: AppRepository,
    ctx: Context,
    commentMedia: SnapshotStateList<Pair<String, String>>,
    recSec: MutableState<Int>,
) {
    val f = endRecording(recorder, recording, audioFile, recSec.value, ctx) ?: return
    uploading.value = true
    scope.launch {
        uploadVoice(repo, ctx, f)?.let { commentMedia.add(it to "voice") }
        uploading.value = false
        f.delete()
    }
}

/** 发帖页：开始录音（无权限时申请，授权后续跑）。 */
fun startRec(
    ctx: Context,
    audioFile: MutableState<File?>,
    recorder: MutableState<MediaRecorder?>,
    recording: MutableState<Boolean>,
    recSec: MutableIntState,
    permLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingAction: MutableState<(() -> Unit)?>,
) {
    if (!hasPerm(ctx, Manifest.permission.RECORD_AUDIO)) {
        pendingAction.value = { startRec(ctx, audioFile, recorder, recording, recSec, permLauncher, pendingAction) }
        permLauncher.launch(arrayOf(Manifest.permission.RECORD_AUDIO))
        return
    }
    recSec.intValue = 0
    beginRecording(ctx, audioFile, recorder, recording)
}

/** 发帖页：停止录音，上传后加入附件（kind = voice，带时长）。 */
fun stopRec(
    recSec: MutableIntState,
    recorder: MutableState<MediaRecorder?>,
    recording: MutableState<Boolean>,
    audioFile: MutableState<File?>,
    scope: CoroutineScope,
    repo: AppRepository,
    ctx: Context,
    uploading: MutableState<Boolean>,
    files: MutableState<List<Map<String, String>>>,
) {
    val sec = recSec.intValue
    val f = endRecording(recorder, recording, audioFile, sec, ctx) ?: return
    uploading.value = true
    scope.launch {
        uploadVoice(repo, ctx, f)?.let { url ->
            files.value = files.value + mapOf("url" to url, "kind" to "voice", "dur" to sec.toString())
        }
        uploading.value = false
        f.delete()
    }
}

/** 拍照：无相机权限时先申请；照片写到缓存目录，由 cameraLauncher 回调处理。 */
fun takePhoto(
    ctx: Context,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    photoUri: MutableState<Uri?>,
    permLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingAction: MutableState<(() -> Unit)?>,
) {
    if (!hasPerm(ctx, Manifest.permission.CAMERA)) {
        pendingAction.value = { takePhoto(ctx, cameraLauncher, photoUri, permLauncher, pendingAction) }
        permLauncher.launch(arrayOf(Manifest.permission.CAMERA))
        return
    }
    val file = File(ctx.cacheDir, "captured/post_${System.currentTimeMillis()}.jpg")
    file.parentFile?.mkdirs()
    val uri = FileProvider.getUriForFile(ctx, "com.brarorex.quanshe.fileprovider", file)
    photoUri.value = uri
    cameraLauncher.launch(uri)
}
