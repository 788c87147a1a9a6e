/*
 * Sends a composed post. It first sets the shared sending flag, then starts a coroutine that
 * uploads each picked media item in turn. When all uploads are done, it passes the trimmed text
 * and a url/kind map for each uploaded item to onSend.
 */
package com.brarorex.quanshe.ui.gleipnir

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildPart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InnerComposeSheetSendAction(
    private val scope: CoroutineScope,
    private val sending: MutableState<Boolean>,
    private val picked: SnapshotStateList<Pair<Uri, String>>,
    private val ctx: Context,
    private val repo: AppRepository,
    private val onSend: (String, List<Map<String, String>>) -> Unit,
    private val text: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        sending.value = true
        scope.launch {
            val ready = mutableListOf<Map<String, String>>()
            picked.forEach { (uri, kind) ->
                val part = buildPart(ctx, uri, kind) ?: return@forEach
                // Uploads run one after another in picked order. A failed upload or an empty url
                // leaves that item out, so ready can be shorter than picked.
                repo.uploadImage(part, kind).onSuccess { r ->
                    val u = r.url ?: ""
                    if (u.isNotEmpty()) {
                        // The kind returned by the server is used first, and the picked kind is
                        // the fallback.
                        ready.add(mapOf("url" to u, "kind" to (r.kind ?: kind)))
                    }
                }
            }
            onSend(text.value.trim(), ready)
        }
    }
}
