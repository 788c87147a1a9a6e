/*
 * Invoking it launches a coroutine in the given scope that runs kickMemberAndReport for the stored
 * member, so the call itself returns at once.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context

import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RolePickerKickLauncher(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val did: String,
    private val member: DomainMember,
    private val ctx: Context,
    private val onDone: () -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // The outcome is reported later by kickMemberAndReport, not returned to the caller.
        scope.launch {
            kickMemberAndReport(repo, did, member, ctx, onDone, onDismiss)
        }
    }
}
