/*
 * Uploads the picked attachments in order, then submits the delivery with the trimmed text and
 * upload list; results reach the caller only through the sending and failed states, a toast and
 * onBack.
 */
package com.brarorex.quanshe.ui.bounty

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildPart

suspend fun deliverBounty(
    picked: SnapshotStateList<Pair<Uri, String>>,
    ctx: Context,
    repo: AppRepository,
    id: String,
    sending: MutableState<Boolean>,
    failed: MutableState<String>,
    text: MutableState<String>,
    onBack: () -> Unit,
) {
    val uploaded = ArrayList<Map<String, String>>()
    for (item in picked.toList()) {
        val uri = item.first
        val mime = item.second
        // Items whose part can't be built are skipped without any error.
        val part = buildPart(ctx, uri, mime) ?: continue
        val upload = repo.uploadImage(part, mime)
        upload.onSuccess { response ->
            val url = response.url.orEmpty()
            // An empty or missing URL drops that attachment silently; kind falls back to the
            // picked MIME type.
            if (url.isNotEmpty()) {
                val kind = response.kind ?: mime
                uploaded += mapOf("url" to url, "kind" to kind)
            }
        }
        upload.onFailure {
            sending.value = false
            failed.value = "附件上传失败：" + errMsg(it)
            // Non-local return ends deliverBounty at the first failed upload, so no delivery
            // request is sent.
            return
        }
    }
    repo.bountyDeliver(id, text.value.trim(), uploaded)
        .onSuccess { response ->
            sending.value = false
            // Success needs ok exactly true and a bounty; otherwise detail or a default message is
            // shown.
            if (response.ok == true && response.bounty != null) {
                Toast.makeText(ctx, "信物已递交，等待发布者验收", Toast.LENGTH_SHORT).show()
                onBack()
            } else {
                failed.value = response.detail ?: "递交失败"
            }
        }
        .onFailure {
            sending.value = false
            failed.value = errMsg(it)
        }
}
