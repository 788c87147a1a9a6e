/*
 * Accepts a pending member application for one domain. Invoking the object launches a coroutine
 * that asks the repository to handle the applicant's request with approval. On success it shows a
 * toast and hands every held state holder to reloadDomainConsole to refresh the console. On
 * failure it shows a failMsg toast and reloads nothing. Because the class is a no-argument
 * function, an instance can be passed directly as a click callback.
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

/** 收下成员申请 */
internal class AcceptDomainApply(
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
            // A null nick is sent as an empty string. The true flag is the only difference from
            // RejectDomainApply's call.
            val pass = repo.domainApplyHandle(did, member.nick ?: "", true)
            if (pass.isSuccess) {
                Toast.makeText(ctx, "收下了", Toast.LENGTH_SHORT).show()
                // 重新加载控制台数据
                reloadDomainConsole(scope, repo, did, ctx, onBack, loadFailed, dom, hidden, listed, mode, feedStyle, question, bioText, members)
            } else {
                Toast.makeText(ctx, failMsg(pass), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
