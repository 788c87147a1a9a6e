/*
 * Sends a new bounty to the repository with trimmed title and detail, the amount, the category, a
 * fixed list of paid types, the attached media and the media price. On success with ok and a
 * bounty, it shows a toast and calls onPublished. Any other result sets error. busy is reset to
 * false on every outcome.
 */
package com.brarorex.quanshe.ui.bounty

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

/**
 * 调 bountyPublish 发布契约。成功 → caller onPublished()。
 */
suspend fun publishBounty(
    repo: AppRepository,
    amt: Int,
    title: MutableState<String>,
    detail: MutableState<String>,
    selCat: MutableState<String>,
    payMedia: MutableState<List<Map<String, String>>>,
    mediaPrice: MutableIntState,
    ctx: Context,
    onPublished: () -> Unit,
    busy: MutableState<Boolean>,
    error: MutableState<String>,
) {
    // All three paid types are always sent, whatever media was attached.
    val paidTypes  = listOf("text", "image", "video")
    repo.bountyPublish(
        title.value.trim(),
        detail.value.trim(),
        amt,
        selCat.value,
        paidTypes,
        payMedia.value,
        mediaPrice.intValue,
    ).onSuccess { r ->
        busy.value = false
        // Both checks are needed: ok true with a null bounty still counts as a failure.
        if (r.ok == true && r.bounty != null) {
            Toast.makeText(ctx, "契约已立：$amt 契币进入托管冻结", Toast.LENGTH_SHORT).show()
            onPublished()
        } else {
            // Uses the server's detail when present, otherwise a fixed fallback message.
            error.value = r.detail ?: "发布失败"
        }
    }.onFailure { e ->
        busy.value = false
        error.value = e.errMsg()
    }
}
