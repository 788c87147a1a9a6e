/*
 * Uploads a picked image and makes it the domain's background cover, with a toast for each
 * outcome. Steps run through buildPart, uploadImage, then domainSetCover. All four outcomes clear
 * coverBusy. Only a successful set reloads the domain home, using the state holders passed in.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildPart
import kotlinx.coroutines.CoroutineScope
import com.brarorex.quanshe.ui.domain.reloadDomainHome as reload

suspend fun domainCoverPickerUpload(
    ctx: Context, uri: Uri, repo: AppRepository, did: String,
    coverBusy: MutableState<Boolean>, scope: CoroutineScope,
    onBack: () -> Unit, me: String?, gate: MutableState<Boolean>,
    pending: MutableState<Boolean>,
    dom: MutableState<DomainSummary?>,
    showTerritoryAlert: MutableState<Boolean>,
    chatCid: MutableState<String?>,
    chatPosts: MutableState<List<DomainPost>>,
) {
    val c = ctx
    // The upload uses the "image" type. A null part from buildPart falls through to the run block
    // below, which skips both network calls.
    buildPart(c, uri, "image")?.let { part ->
        val up = repo.uploadImage(part, "image")
        val url = up.getOrNull()?.url
        if (!url.isNullOrBlank()) {
            val res = repo.domainSetCover(did, url)
            // Cleared as soon as domainSetCover returns and before either toast, so the busy state
            // ends whether the set succeeds or fails.
            coverBusy.value = false
            if (res.isSuccess) {
                Toast.makeText(c, "背景已换", Toast.LENGTH_SHORT).show()
                reload(scope, repo, did, c, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts)
            } else Toast.makeText(c, failMsg(res), Toast.LENGTH_SHORT).show()
        } else {
            coverBusy.value = false
            Toast.makeText(c, failMsg(up), Toast.LENGTH_SHORT).show()
        }
    } ?: run {
        coverBusy.value = false
        Toast.makeText(c, "这张图读不出来", Toast.LENGTH_SHORT).show()
    }
}
