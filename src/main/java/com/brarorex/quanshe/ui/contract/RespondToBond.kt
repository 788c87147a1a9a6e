/*
 * Sends the user's accept or reject answer for a bond request and reports the result in a toast.
 * Bond state is reloaded through refresh only when the call succeeds.
 */
package com.brarorex.quanshe.ui.contract

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.BondInfo
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

suspend fun respondToBond(repository: AppRepository, accept: Boolean, context: Context, scope: CoroutineScope, bond: MutableState<BondInfo?>, incoming: MutableState<BondInfo?>, pendingOut: MutableState<BondInfo?>, loading: MutableState<Boolean>
) {
    repository.bondRespond(accept).onSuccess {
        // The msg returned in the result is shown when present, otherwise a generic
        // acknowledgement, before the bond states are reloaded.
        Toast.makeText(context, it.msg ?: "已回应", Toast.LENGTH_SHORT).show()
        refresh(scope, repository, bond, incoming, pendingOut, context, loading)
    }.onFailure {
        Toast.makeText(context, it.message ?: "操作失败", Toast.LENGTH_SHORT).show()
    }
}
