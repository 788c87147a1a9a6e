/*
 * Uploads a picked image and makes it the domain's avatar, with a toast for each outcome. Control
 * runs through buildPart, then uploadImage, then domainSetAvatar. All four outcomes clear
 * coverBusy: the set succeeds, the set fails, the URL is blank, or the part is null. Only a
 * successful set calls reload, which gets the screen's state holders.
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

suspend fun domainAvatarPickerUpload(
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
    // The run block after the elvis handles a null part from buildPart, and neither network call
    // is made there.
    buildPart(c, uri, "image")?.let { part ->
        val up = repo.uploadImage(part, "image")
        val url = up.getOrNull()?.url
        if (!url.isNullOrBlank()) {
            val res = repo.domainSetAvatar(did, url)
            // Cleared once domainSetAvatar returns and before either toast, so the busy flag ends
            // even when the set fails.
            coverBusy.value = false
            if (res.isSuccess) {
                Toast.makeText(c, "头像已换", Toast.LENGTH_SHORT).show()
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
