/*
 * Click handler lifting an owner ban on the nickname in targetNick: it sets banBusy, then launches
 * UnbanUserTask in scope, which clears banBusy when finished.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UnbanUserLaunch(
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
        scope.launch { UnbanUserTask(repo, t, ctx, banBusy).run() }
    }
}
