/*
 * Binds one value k together with the picker's shared state, so it can be passed straight to a
 * click handler; invoking it forwards everything to setRole.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

class RolePickerSetRoleAction(
    private val k: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val repo: AppRepository,
    private val did: String,
    private val member: DomainMember,
    private val ctx: Context,
    private val onDone: () -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // k goes last, and the other arguments reach setRole unchanged.
        setRole(scope, busy, repo, did, member, ctx, onDone, onDismiss, k)
    }
}
