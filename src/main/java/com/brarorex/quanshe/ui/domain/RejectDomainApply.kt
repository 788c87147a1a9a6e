/*
 * Declines a pending member application with the same constructor and function shape as
 * AcceptDomainApply. Invoking it launches a coroutine that calls domainApplyHandle with false,
 * then refreshes the console through reloadDomainConsole on success. Unlike acceptance, success
 * shows no toast. Only a failure produces a failMsg toast, and then no state is reloaded.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 婉拒成员申请 */
internal class RejectDomainApply(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val did: String,
    private val member: DomainMember,
    private val ctx: Context,
    private val onBack: () -> Unit,
    private val loadFailed: MutableState<Boolean>,
    private val dom: MutableState<DomainSummary?>,
    private val hidden: MutableState<Boolean?>,
    private val listed: MutableState<Boolean?>,
    private val mode: MutableState<String?>,
    private val feedStyle: MutableState<String?>,
    private val question: MutableState<String?>,
    private val bioText: MutableState<String?>,
    private val members: MutableState<List<DomainMember>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // A null nick becomes an empty string. The false flag is the only difference from the
            // accept action.
            val rej = repo.domainApplyHandle(did, member.nick ?: "", false)
            if (rej.isSuccess) {
                // Success is signalled only by this reload, which receives the same scope and all
                // state holders.
                reloadDomainConsole(scope, repo, did, ctx, onBack, loadFailed, dom, hidden, listed, mode, feedStyle, question, bioText, members)
            } else {
                Toast.makeText(ctx, failMsg(rej), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
