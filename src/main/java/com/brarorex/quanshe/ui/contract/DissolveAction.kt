/*
 * Wraps the dissolve step in a local function that starts dissolveBond in the given coroutine
 * scope, passing it the shared dialog, bond and loading states.
 */
package com.brarorex.quanshe.ui.contract

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.BondInfo
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun DissolveAction(scope: CoroutineScope, repo: AppRepository, ctx: Context, showDissolve: MutableState<Boolean>, bond: MutableState<BondInfo?>, incoming: MutableState<BondInfo?>, pendingOut: MutableState<BondInfo?>, loading: MutableState<Boolean>) {
    fun dissolve() {
        // launch returns at once, and dissolveBond runs later inside scope; it also receives that
        // same scope.
        scope.launch { dissolveBond(repo, ctx, showDissolve, scope, bond, incoming, pendingOut, loading) }
    }
}
