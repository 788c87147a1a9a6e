/*
 * Starts updateBondTerms in the given coroutine scope, passing it the rules and safe-word text
 * along with the edit, bond and loading states.
 */
package com.brarorex.quanshe.ui.contract

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.BondInfo
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.contract.updateBondTerms as loadContracts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun LoadContractsAction(scope: CoroutineScope, repo: AppRepository, rules: MutableState<String>, safeWord: MutableState<String>, ctx: Context, showEdit: MutableState<Boolean>, bond: MutableState<BondInfo?>, incoming: MutableState<BondInfo?>, pendingOut: MutableState<BondInfo?>, loading: MutableState<Boolean>) {
    fun loadContracts() {
        // This call takes arguments, so it resolves to the imported updateBondTerms alias rather
        // than recursing into the enclosing zero-argument function.
        scope.launch { loadContracts(repo, rules, safeWord, ctx, showEdit, scope, bond, incoming, pendingOut, loading) }
    }
}
