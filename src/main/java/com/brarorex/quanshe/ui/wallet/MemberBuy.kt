/*
 * Buys a member plan through the repository and writes the outcome into a shared string state,
 * showing it as a short toast only when the call succeeds.
 */
package com.brarorex.quanshe.ui.wallet

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

internal suspend fun buyMember(
    repository: AppRepository,
    plan: MemberPlan,
    context: Context,
    state: MutableState<String>
) {
    val result = repository.walletMemberBuyV2(plan.id, 1)
    if (result.isSuccess) {
        val resp = result.getOrThrow()
        // ok must be exactly true; false or null falls back to the server message, then a fixed
        // failure text.
        val message = if (resp.ok == true) {
            "已开通 ${plan.name}"
        } else {
            resp.msg ?: "购买失败"
        }
        state.value = message
        Toast.makeText(context, state.value, Toast.LENGTH_SHORT).show()
    }
    if (result.exceptionOrNull() != null) {
        state.value = "网络错误"
    }
}
