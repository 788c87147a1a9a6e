/*
 * Fetches the bond status and copies the current bond, the incoming request and the pending
 * outgoing one into the screen's state. On failure it shows a toast with the error message, or a
 * fallback text when the message is null.
 */
package com.brarorex.quanshe.ui.contract

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.BondInfo
import com.brarorex.quanshe.data.model.BondStatusResponse
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 拉取契约状态，失败时提示；成功或失败都结束 loading（同 ContractHomeScreen 的 refresh）
internal fun refresh(scope: CoroutineScope, repo: AppRepository, bond: MutableState<BondInfo?>, incoming: MutableState<BondInfo?>, pendingOut: MutableState<BondInfo?>, ctx: Context, loading: MutableState<Boolean>) {
    scope.launch {
        repo.bondStatus()
            .onSuccess { br: BondStatusResponse ->
                bond.value = br.bond
                incoming.value = br.incoming
                pendingOut.value = br.pendingOut
            }
            .onFailure {
                Toast.makeText(ctx, it.message ?: "契约状态读取失败", Toast.LENGTH_SHORT).show()
            }
        // Runs after either branch, so loading ends whether the fetch succeeded or failed.
        loading.value = false
    }
}
