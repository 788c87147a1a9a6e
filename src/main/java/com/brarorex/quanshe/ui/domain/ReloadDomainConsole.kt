package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The console's reload() for the pieces that hold its state (same steps as in
 * DomainConsoleScreen): a non-member, a gate answer or a failed request backs out with a toast;
 * otherwise the domain, its settings and then the member list are refreshed.
 */
internal fun reloadDomainConsole(
    scope: CoroutineScope,
    repo: AppRepository,
    did: String,
    ctx: Context,
    onBack: () -> Unit,
    loadFailed: MutableState<Boolean>,
    dom: MutableState<DomainSummary?>,
    hidden: MutableState<in Boolean>,
    listed: MutableState<in Boolean>,
    mode: MutableState<in String>,
    feedStyle: MutableState<in String>,
    question: MutableState<in String>,
    bio: MutableState<in String>,
    members: MutableState<in List<DomainMember>>,
) {
    scope.launch {
        val home = repo.domainHomeOrGate(did).getOrNull()
        if (home == null || home.gate == true || home.domain == null) {
            loadFailed.value = true
            Toast.makeText(ctx, "只有领地成员能进管理台", Toast.LENGTH_SHORT).show()
            onBack()
            return@launch
        }
        dom.value = home.domain
        hidden.value = home.domain.hidden ?: true
        listed.value = home.domain.listed ?: false
        mode.value = home.domain.joinMode ?: "invite"
        feedStyle.value = home.domain.feedStyle ?: "waterfall"
        question.value = home.domain.question.orEmpty()
        bio.value = home.domain.bio.orEmpty()
        repo.domainMembers(did)
            .onSuccess { members.value = it.members ?: emptyList() }
            .onFailure {
                members.value = emptyList()
                Toast.makeText(ctx, "成员列表加载失败", Toast.LENGTH_SHORT).show()
            }
    }
}
