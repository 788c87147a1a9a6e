package com.brarorex.quanshe.ui.contract

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.BondInfo
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

suspend fun dissolveBond(repository: AppRepository, context: Context, scope: CoroutineScope, bond: MutableState<BondInfo>, incoming: MutableState<BondInfo>, pendingOut: MutableState<BondInfo>, loading: MutableState<Boolean>
) {
    // After a successful dissolve, confirms with a toast and reloads the bond, incoming and
    // pending states.
    repository.bondDissolve().onSuccess {
        Toast.makeText(context, "已撤回", Toast.LENGTH_SHORT).show()
        refresh(scope, repository, bond, incoming, pendingOut, context, loading)
    }
}
