/*
 * Click handler starting an owner ban of the nickname in targetNick: it sets banBusy, then
 * launches BanUserTask in scope, which clears banBusy when finished.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BanUserLaunch(
    private val scope: CoroutineScope,
    private val targetNick: MutableState<String>,
    private val banBusy: MutableState<Boolean>,
    private val repo: AppRepository,
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        // A null nickname launches nothing and leaves banBusy untouched.
        val t = readTargetNick(targetNick) ?: return
        setBanBusy(banBusy, true)
        scope.launch { BanUserTask(repo, t, ctx, banBusy).run() }
    }
}
