/*
 * Kicks a member by closing the menu and clearing the selected target, then running
 * kickMemberAndReload in the given scope with the repository, domain id, member, nick and member
 * list state.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MemberKickAction(
    private val scope: CoroutineScope,
    private val menu: MutableState<Boolean>,
    private val target: MutableState<DomainMember?>,
    private val repo: AppRepository,
    private val did: String,
    private val member: DomainMember,
    private val nick: String,
    private val ctx: Context,
    private val members: MutableState<List<DomainMember>>
) : () -> Unit {
    override fun invoke() {
        // Both are reset synchronously, before the coroutine is launched.
        menu.value = false; target.value = null
        scope.launch { kickMemberAndReload(repo, did, member, nick, ctx, scope, members) }
    }
}
