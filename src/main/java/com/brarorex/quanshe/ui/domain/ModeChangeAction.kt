/*
 * Click handler that switches a domain's join mode to k. Choosing "open" only raises a
 * confirmation flag. Any other new mode launches saveDomainSetting in the given scope, which
 * changes mode only after the repository call succeeds.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ModeChangeAction(
    private val k: String,
    private val scope: CoroutineScope,
    private val mode: MutableState<String>,
    private val showOpenConfirm: MutableState<Boolean>,
    private val savingMode: MutableState<Boolean>,
    private val repo: AppRepository,
    private val did: String,
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        if (mode.value == k) return
        // Switching to "open" needs an explicit confirmation first
        if (k == "open") { showOpenConfirm.value = true; return }
        // Set before the launch so the UI sees a save in progress. saveDomainSetting clears it on
        // success and on failure alike.
        savingMode.value = true
        scope.launch {
            saveDomainSetting(repo, did, k, ctx, savingMode, mode)
        }
    }
}
