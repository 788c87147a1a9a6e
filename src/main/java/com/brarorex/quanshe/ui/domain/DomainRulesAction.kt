/*
 * Suspend action that saves a domain's rules text through AppRepository, then refreshes the domain
 * home screen on success or shows a short toast on failure. The constructor carries the
 * repository, the text and the MutableState objects handed on to reloadDomainHome, so those must
 * be the same states the screen observes.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import com.brarorex.quanshe.ui.domain.reloadDomainHome as reload

internal class DomainRulesAction(
    private val repo: AppRepository,
    private val did: String,
    private val text: String,
    private val ctx: Context,
    private val scope: CoroutineScope,
    private val onBack: () -> Unit,
    private val me: String,
    private val gate: MutableState<Boolean>,
    private val pending: MutableState<Boolean>,
    private val dom: MutableState<DomainSummary?>,
    private val showTerritoryAlert: MutableState<Boolean>,
    private val chatCid: MutableState<String?>,
    private val chatPosts: MutableState<List<DomainPost>>
) : suspend (CoroutineScope) -> Unit {
    // Saves the domain rules, then reloads the domain on success or shows the failure message.
    override suspend fun invoke(launchScope: CoroutineScope) {
        // Leading and trailing whitespace is stripped before saving, e.g. " No spam \n" becomes
        // "No spam"; empty text is not blocked.
        val r = repo.domainSetRules(did, text.trim())
        if (r.isSuccess) {
            // On success the stored scope and the shared states go straight to reloadDomainHome.
            reload(scope, repo, did, ctx, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts)
        } else {
            // A failed save changes no state; only the message from failMsg is shown.
            Toast.makeText(ctx, failMsg(r), Toast.LENGTH_SHORT).show()
        }
    }
}
