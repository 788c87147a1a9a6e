/*
 * Confirms a transfer: it reads the picked member's nick and, if there is one, launches
 * transferAndReport in the given scope.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TransferLauncher(
    private val scope: CoroutineScope,
    private val picked: MutableState<DomainMember?>,
    private val repo: AppRepository,
    private val did: String,
    private val ctx: Context,
    private val onDone: () -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Nothing to do until a member with a nick has been picked
        val nick = picked.value?.nick ?: return
        // The nick is read before launching, so the target stays fixed even if the pick changes
        // while the request runs.
        scope.launch {
            transferAndReport(repo, did, nick, ctx, onDone, onDismiss)
        }
    }
}
