/*
 * Ends the current bond through the repository. On success it shows a toast and calls refresh to
 * reload bond, incoming, pendingOut and loading. Of the two overloads, the public one ignores
 * failure, while the internal one also closes the dissolve dialog and shows the error text.
 */
package com.brarorex.quanshe.ui.contract

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.BondInfo
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Only the success branch is handled here. A failed Result is dropped without a toast or a reload,
 * so the caller sees no change at all.
 */
suspend fun dissolveBond(repository: AppRepository, context: Context, scope: CoroutineScope, bond: MutableState<BondInfo?>, incoming: MutableState<BondInfo?>, pendingOut: MutableState<BondInfo?>, loading: MutableState<Boolean>
) {
    repository.bondDissolve().onSuccess {
        Toast.makeText(context, "已撤回", Toast.LENGTH_SHORT).show()
        refresh(scope, repository, bond, incoming, pendingOut, context, loading)
    }
}

// On success: notify, close the dissolve dialog and reload the bond state.
internal suspend fun dissolveBond(repo: AppRepository, ctx: Context, showDissolve: MutableState<Boolean>, scope: CoroutineScope, bond: MutableState<BondInfo?>, incoming: MutableState<BondInfo?>, pendingOut: MutableState<BondInfo?>, loading: MutableState<Boolean>) {
    val r = repo.bondDissolve()
    // On failure a message is shown, the dialog stays open, no reload.
    if (r.isSuccess) {
        Toast.makeText(ctx, "契约已解除", Toast.LENGTH_SHORT).show()
        showDissolve.value = false
        refresh(scope, repo, bond, incoming, pendingOut, ctx, loading)
    } else {
        // The exception's own message is shown first. The fixed text covers a failure that has no
        // exception or whose message is null.
        Toast.makeText(ctx, r.exceptionOrNull()?.message ?: "解除失败", Toast.LENGTH_SHORT).show()
    }
}
