/*
 * Checks a picked video's size, builds a multipart part while reporting read progress, submits it,
 * and refreshes the status on success. busy, progress and err are reset first, so a retry does not
 * show the previous error or percentage. Every exit path clears busy. When uriSizeLocal returns
 * null, both size checks are skipped and the upload goes ahead.
 */
package com.brarorex.quanshe.ui.profile

import android.net.Uri

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.RealPersonStatus
import com.brarorex.quanshe.data.model.VerifChannelsResp
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildPart

/**
 * 视频上传：先在本地按大小预检，再带进度构建 multipart，调用
 * `repo.realpersonSubmitVideo(part)` 提交，成功后刷新状态。
 */
internal suspend fun takeVideo(
    ctx: android.content.Context,
    uri: Uri,
    repo: AppRepository,
    busy: MutableState<Boolean>,
    progress: MutableIntState,
    err: MutableState<String?>,
    scope: kotlinx.coroutines.CoroutineScope,
    loading: MutableState<Boolean>,
    st: MutableState<RealPersonStatus?>,
    chs: MutableState<VerifChannelsResp?>
) {
    busy.value = true
    progress.value = 0
    err.value = null
    val sz = uriSizeLocal(ctx, uri)
    // 客户端预检：
    //   - >30MB 直接拦在手机端
    //   - <1024B 认定为空文件 / 选错文件
    if (sz != null && sz > 31457280L) {
        busy.value = false
        // Whole megabytes by integer division, e.g. 40,000,000 bytes shows as 38MB.
        val mb = sz / 1024L / 1024L
        err.value = "这段视频 ${mb}MB，超过了 30MB 上限。" +
            "请重录一段 3~10 秒的正脸视频（手机相机切前置即可）。"
        return
    }
    if (sz != null && sz < 1024L) {
        busy.value = false
        err.value = "视频文件异常（太小），请重新录制"
        return
    }
    // buildPart + 进度 callback：读取进度写入 progress，供按钮显示 "上传中 X%…"
    val part = buildPart(ctx, uri, "video", onProgress = { progress.value = it })
    if (part == null) {
        busy.value = false
        err.value = "读取视频失败，请换一个文件试试"
        return
    }
    val r = repo.realpersonSubmitVideo(part)
    r.onSuccess {
        busy.value = false
        android.widget.Toast.makeText(ctx, it.message ?: "已提交", android.widget.Toast.LENGTH_LONG).show()
        refresh(scope, repo, loading, st, err, chs)
    }.onFailure {
        busy.value = false
        // Falls back to a fixed message when errMsg yields blank text.
        err.value = com.brarorex.quanshe.data.errMsg(it).ifBlank { "提交失败" }
    }
}
