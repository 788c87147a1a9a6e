/*
 * Saves the edited rules and safe word to the bond. On success it closes the edit view and reloads
 * bond state through refresh; on failure the edit view stays open and an error toast is shown.
 */
package com.brarorex.quanshe.ui.contract

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.BondInfo
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

suspend fun updateBondTerms(repository: AppRepository, rules: MutableState<String>, safeWord: MutableState<String>, context: Context, showEdit: MutableState<Boolean>, scope: CoroutineScope, bond: MutableState<BondInfo?>, incoming: MutableState<BondInfo?>, pendingOut: MutableState<BondInfo?>, loading: MutableState<Boolean>
) {
    // Both state holders are read once, when the call is made, so any edits made while the request
    // is running are not sent.
    repository.bondUpdate(rules.value, safeWord.value).onSuccess {
        Toast.makeText(context, "条款已更新", Toast.LENGTH_SHORT).show()
        showEdit.value = false
        refresh(scope, repository, bond, incoming, pendingOut, context, loading)
    }.onFailure {
        Toast.makeText(context, it.message ?: "保存失败", Toast.LENGTH_SHORT).show()
    }
}
