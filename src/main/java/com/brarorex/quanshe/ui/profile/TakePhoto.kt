/*
 * Uploads a picked photo, then routes the returned URL by kind. An ID front is stored, and the
 * slot is switched so the user is asked for the back. An ID back goes to submitIdcard together
 * with the stored front. A selfie goes to submitSelfie. photoBusy is raised first and cleared on
 * every early exit here; on the two submit paths this function does not clear it and passes it on
 * instead.
 */
package com.brarorex.quanshe.ui.profile

import android.net.Uri

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.RealPersonStatus
import com.brarorex.quanshe.data.model.VerifChannelsResp
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildPart

/** 选 / 拍完照片后的上传逻辑（kind=idfront/idback/selfie） */
internal suspend fun takePhoto(
    ctx: android.content.Context,
    uri: Uri,
    repo: AppRepository,
    kind: String,
    photoBusy: MutableState<Boolean>,
    scope: kotlinx.coroutines.CoroutineScope,
    loading: MutableState<Boolean>,
    st: MutableState<RealPersonStatus?>,
    err: MutableState<String?>,
    chs: MutableState<VerifChannelsResp?>,
    idFront: MutableState<String>,
    pickSlot: MutableState<String>,
    needBack: MutableState<Boolean>
) {
    photoBusy.value = true
    val part = buildPart(ctx, uri, "image")
    if (part == null) {
        android.widget.Toast.makeText(ctx, "读取照片失败", android.widget.Toast.LENGTH_SHORT).show()
        photoBusy.value = false
        return
    }
    // A failed result and a null or blank URL all become the empty string, so one blank check
    // covers every case.
    val url = repo.uploadImage(part).getOrNull()?.url ?: ""
    if (url.isBlank()) {
        android.widget.Toast.makeText(ctx, "上传失败，检查网络后重试",
            android.widget.Toast.LENGTH_SHORT).show()
        photoBusy.value = false
        return
    }
    when (kind) {
        "idfront" -> {
            // 正面先收着，提示用户继续拍反面
            idFront.value = url
            photoBusy.value = false
            android.widget.Toast.makeText(ctx, "正面已拍，接着拍反面", android.widget.Toast.LENGTH_SHORT).show()
            pickSlot.value = "idback"
            needBack.value = true
        }
        "idback" -> {
            // If a back arrives before any front URL was kept, the uploaded back URL is discarded
            // and the user is told to start with the front.
            if (idFront.value.isBlank()) {
                android.widget.Toast.makeText(ctx, "请先拍正面",
                    android.widget.Toast.LENGTH_SHORT).show()
                photoBusy.value = false
                return
            }
            submitIdcard(scope, repo, photoBusy, ctx, loading, st, err, chs, idFront.value, url)
        }
        "selfie" -> submitSelfie(scope, repo, photoBusy, ctx, loading, st, err, chs, url)
        else -> photoBusy.value = false
    }
}
