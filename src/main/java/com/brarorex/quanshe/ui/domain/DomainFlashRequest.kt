/*
 * Turns a post id into a flash-image request launched on scope. When the repository yields a
 * payload, its image paths go into flashViewer paired with that post id; otherwise a short toast
 * shows the failure message and reloadChannel is called with the same ids and channel state.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.DomainChannel
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.fullUrl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 单帖闪图请求：成功则打开图片查看器，失败则提示并重新加载频道 */
internal class DomainFlashRequest(
    val scope: CoroutineScope,
    val repo: AppRepository,
    val did: String,
    val ctx: Context,
    val flashViewer: MutableState<Pair<String, List<String>>?>,
    val cid: String,
    val ch: MutableState<DomainChannel?>,
    val posts: MutableState<List<DomainPost>>,
) : (String) -> Unit {
    override fun invoke(pid: String) {
        scope.launch {
            val result = repo.domainFlash(did, pid)
            val payload = result.getOrNull()
            if (payload != null) {
                // A null image list gives an empty list, and any path that fullUrl maps to null is
                // kept unchanged.
                val urls = payload.images.orEmpty().map { fullUrl(it) ?: it }
                flashViewer.value = pid to urls
            } else {
                Toast.makeText(ctx, (result.failMsg()), Toast.LENGTH_SHORT).show()
                reloadChannel(scope, repo, did, cid, ch, posts)
            }
        }
    }
}
